/*
 * The resources a theme's skin refers to, as ThemeEnvelope.summarizeResources lists them: the fonts
 * the document changes, the type scale, image hashes and sprite ids, each once in first-met order.
 */
package gg.telvavio.ui.theme

/** Resources a resolved theme needs. */
data class ThemeAssets(
    val bodyFont: FontRef?,
    val headingFont: FontRef?,
    val fontSize: Float,
    val imageHashes: List<String>,
    val spriteIds: List<String>,
)
