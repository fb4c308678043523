/*
 * Result of theme resolution: the chosen theme, whether it replaced the request, and why.
 */
package gg.telvavio.ui.components

data class ResolvedTheme(
    val requestedId: ThemeId?,
    val theme: DawnThemeEntry,
    val isFallback: Boolean,
    val availability: ThemeAvailability? = null,
)
