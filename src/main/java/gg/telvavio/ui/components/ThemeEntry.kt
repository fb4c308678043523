/*
 * Pairs a DawnThemeEntry with its availability state, compared by value.
 */
package gg.telvavio.ui.components

data class ThemeEntry(
    val theme: DawnThemeEntry,
    val availability: ThemeAvailability
)
