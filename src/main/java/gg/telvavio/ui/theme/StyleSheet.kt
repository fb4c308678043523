/*
 * Holds font rules, fallback rules, named components and texture styles, all empty by default, and
 * None is that empty sheet.
 */
package gg.telvavio.ui.theme

data class StyleSheet(
    val rules: List<FontFace> = emptyList(),
    val fallbackRules: List<FontFace> = emptyList(),
    val components: Map<String, ComponentSpec> = emptyMap(),
    val styles: Map<String, TextureRef> = emptyMap(),
) {
    companion object {
        val None: StyleSheet = StyleSheet()
    }
}
