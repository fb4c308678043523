/*
 * Button description whose effective color comes from withResolvedColor, which prefers the
 * override's color over the base color.
 */
package gg.telvavio.ui.components

data class ButtonSpec6(
    val name: String,
    val description: String,
    private val color: gg.telvavio.ui.Icon2? = null,
    val style: gg.telvavio.ui.ButtonStyle2 = gg.telvavio.ui.ButtonStyle2.Neutral,
    private val colorOverride: ColorOverride2 = ColorOverride2(null),
    val enabled: Boolean = true,
    val hint: String? = null,
    val tooltip: String? = null
) {
    /** Uses the override's color when set, otherwise falls back to [color]. */
    fun withResolvedColor(): ColorOverride2 {
        // For example, a null override with a set color yields that color, and if both are null
        // the result holds null.
        val resolved = colorOverride.color ?: color
        return ColorOverride2(resolved)
    }
}
