/*
 * Holds one DawnColor per ColorToken, looked up by the token's ordinal. Each named getter
 * delegates to color, so none of them holds state of its own.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

/**
 * The complete ColorToken palette. The constructor rejects partial data;
 * there is no runtime default color.
 */
data class Palette(private val colors: List<DawnColor>) {
    init {
        // A list one short or one long throws IllegalArgumentException, so every later index in
        // color stays in range.
        require(colors.size == ColorToken.entries.size) { "Every palette color must resolve." }
    }

    /**
     * The list must follow ColorToken's declaration order; reordering the enum shifts which color
     * each token returns.
     */
    fun color(token: ColorToken): DawnColor = colors[token.ordinal]

    fun colorFor(token: ColorToken): DawnColor = color(token)

    /** Text drawn on surfaces. */
    val foreground get() = text
    /** Text drawn on accent fills. */
    val inverse get() = textOnAccent
    /** The fill controls such as buttons sit on. */
    val control get() = surfaceRaised

    val background get() = color(ColorToken.Background)
    val surface get() = color(ColorToken.Surface)
    val surfaceAlt get() = color(ColorToken.SurfaceAlt)
    val surfaceRaised get() = color(ColorToken.SurfaceRaised)
    val text get() = color(ColorToken.Text)
    val textMuted get() = color(ColorToken.TextMuted)
    val textOnAccent get() = color(ColorToken.TextOnAccent)
    val accent get() = color(ColorToken.Accent)
    val accentAlt get() = color(ColorToken.AccentAlt)
    val mcpvpAccent get() = color(ColorToken.McpvpAccent)
    val success get() = color(ColorToken.Success)
    val warning get() = color(ColorToken.Warning)
    val danger get() = color(ColorToken.Danger)
    val gems get() = color(ColorToken.Gems)
    val link get() = color(ColorToken.Link)
    val divider get() = color(ColorToken.Divider)
    val focusRing get() = color(ColorToken.FocusRing)
}
