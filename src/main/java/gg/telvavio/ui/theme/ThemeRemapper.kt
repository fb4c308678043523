/*
 * Remaps colours in parsed styles from a base theme's token colours to a target theme's. The
 * constructor keeps the base colours and the target colours that differ. Each remap looks a colour
 * up in the base by role (fill, border, text or effect), takes the first matching token and
 * returns that token's target colour. Colours that match no token are shifted by a ColorOverride
 * taken from the style's solid fill, if there is one. remapDecoration and remapBoxStyle walk whole
 * styles.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

/**
 * Recolours parsed styles from a base theme into a target theme.
 *
 * A colour is remapped when it equals the base theme's colour for a token of the
 * role it is used in (fill, border, text or effect) and the target theme gives
 * that token a different colour. Other colours are shifted by a [ColorOverride]
 * taken from the style's solid fill when there is one, and otherwise pass through.
 */
class ThemeRemapper(base: UiTheme, theme: UiTheme) {

    // Only the tokens whose colour in the target theme differs from the base theme.
    private val baseColors: Map<ColorToken, DawnColor> = base.colors
    /**
     * A token absent from the base theme also lands here, since its base lookup yields null and so
     * differs from any target colour.
     */
    private val overrides: Map<ColorToken, DawnColor> =
        theme.colors.filter { (token, color) -> baseColors[token] != color }
    /**
     * When true, remapBackdrop, remapBoxStyle and remapDecoration return their input as is,
     * without walking it.
     */
    private val noOverrides: Boolean = overrides.isEmpty()

    /** The target theme's colour for the first token of [roles] that holds [color]
     *  in the base theme, or [color] itself when that token is not overridden;
     *  null when no such token holds [color]. */
    private fun findOverrideRole(color: DawnColor, roles: List<ColorToken>): DawnColor? {
        // Role order decides ties: Accent sits in the fill, border and effect lists, so a base
        // colour shared by two tokens maps by whichever token comes first.
        val token = roles.firstOrNull { baseColors[it] == color } ?: return null
        // Returning the colour itself rather than null for a matched but unchanged token stops
        // remapInContext from applying the fallback shift to it.
        return overrides[token] ?: color
    }

    /**
     * Example: with base Surface red and target Surface blue, a red fill becomes blue, and a
     * colour matching no fill token is shifted by the fallback or else kept.
     */
    private fun remapInContext(
        color: DawnColor,
        roles: List<ColorToken>,
        fallback: ColorOverride?,
    ): DawnColor {
        // Token match first, then the fallback's shift, then the colour unchanged.
        return findOverrideRole(color, roles)
            ?: fallback?.remapColor(color)
            ?: color
    }

    /** An override from a solid fill's colour to what it becomes; null when the
     *  brush is not solid or its colour is not a base fill colour. */
    fun findFillOverride(brush: Brush?): ColorOverride? {
        // Gradients and other brushes give no override, so their styles rely on the caller's
        // fallback.
        val solid = brush as? SolidBrush ?: return null
        // If the fill matches a token that is not overridden, to equals the fill colour, so the
        // override has no change and its remapColor yields null.
        val to = findOverrideRole(solid.color, FillContext) ?: return null
        return ColorOverride(solid.color, to)
    }

    /** A text colour, remapped through the text tokens. */
    fun remapText(color: DawnColor?): DawnColor? = color?.let { findOverrideRole(it, TextContext) ?: it }

    /** A colour remapped through the effect tokens, else by [fallback]. */
    fun remapEffect(color: DawnColor, fallback: ColorOverride?): DawnColor = remapInContext(color, EffectContext, fallback)

    /** A fill brush, its colours remapped through the fill tokens, else by [fallback]. */
    fun remapPaint(brush: Brush?, fallback: ColorOverride? = null): Brush? =
        brush?.let { mapBrush(it) { c -> remapInContext(c, FillContext, fallback) } }

    /** An edge remapped without a fallback. */
    fun remapInsets(edge: Border2?): Border2? = edge?.let { remapEdge(it, null) }

    /** An edge's colour remapped as an effect colour, unless the edge is none. */
    private fun remapEdge(edge: Border2, fallback: ColorOverride?): Border2 = if (edge.isNone) {
        edge
    } else {
        edge.copy(color = remapEffect(edge.color, fallback))
    }

    /** The backdrop's style remapped without a fallback. */
    fun remapBackdrop(backdrop: BoxStyle2): BoxStyle2 = if (noOverrides) {
        backdrop
    } else {
        // Only the dimension style changes, and the null fallback lets that style's own solid fill
        // supply the override.
        backdrop.copy(dimension = remapPaint(backdrop.dimension, null))
    }

    /** All four sides and the shadow remapped; the top side's solid fill supplies
     *  the fallback for the other sides and the shadow. */
    fun remapBoxStyle(padding: Padding?): Padding? {
        if (padding == null || noOverrides) return padding
        // The top side's fill override is also the fallback for the other sides, used only when a
        // side's own fill gives none.
        val override = findFillOverride(padding.top.shape)
        val top = remapDecoration(padding.top, null) ?: padding.top
        val right = remapDecoration(padding.right, override) ?: padding.right
        val bottom = remapDecoration(padding.bottom, override) ?: padding.bottom
        val left = remapDecoration(padding.left, override) ?: padding.left
        return padding.copy(
            top = top,
            right = right,
            bottom = bottom,
            left = left,
            shadow = padding.shadow?.let { remapEdge(it, override) },
        )
    }

    /** A fill wrap, its brush remapped through the border tokens, else by [fallback]. */
    fun remapFill(fill: Border4?, fallback: ColorOverride?): Border4? {
        if (fill == null) return null
        val brush = fill.brush ?: return fill
        // Unlike remapPaint, this matches the brush's colours against the border tokens.
        return fill.copy(brush = mapBrush(brush) { c -> remapInContext(c, BorderContext, fallback) })
    }

    /** Every colour of a style remapped; the style's own solid fill supplies the
     *  fallback, else [fallback]. */
    fun remapDecoration(style: Style?, fallback: ColorOverride? = null): Style? {
        if (style == null || noOverrides) return style
        // The style's own fill override wins over the caller's, and with neither, unmatched
        // colours stay as they are.
        val override = findFillOverride(style.shape) ?: fallback
        // The shape uses fill tokens and the fill wrap uses border tokens. Edges, layout and
        // padding use effect tokens with the shared override, and accent and highlight use text
        // tokens with no fallback.
        return style.copy(
            shape = remapPaint(style.shape, override),
            fill = remapFill(style.fill, override),
            effects = style.effects?.map { remapEdge(it, override) },
            border = style.border?.let { remapEdge(it, override) },
            layout = style.layout?.let { if (it.isNone) it else it.copy(color = remapEffect(it.color, override)) },
            padding = style.padding?.let { if (it.isNone) it else it.copy(color = remapEffect(it.color, override)) },
            accent = remapText(style.accent),
            highlight = remapText(style.highlight),
        )
    }

    /** Maps a colour that is a shade of `from` to the same shade of `to`. */
    class ColorOverride(private val from: DawnColor, private val to: DawnColor) {
        /**
         * An override from a colour to itself has no change, so remapColor returns null and
         * callers keep the colour.
         */
        fun hasChange(): Boolean = from != to
        fun remapColor(color: DawnColor): DawnColor? =
            if (hasChange()) blendColors(from, color, to) else null
    }

    private companion object {
        // Tokens searched for each role a colour can play.
        val FillContext: List<ColorToken> = listOf(
            ColorToken.Background, ColorToken.Surface, ColorToken.SurfaceAlt, ColorToken.SurfaceRaised,
            ColorToken.Accent, ColorToken.AccentAlt, ColorToken.McpvpAccent, ColorToken.Success,
            ColorToken.Warning, ColorToken.Danger, ColorToken.Gems, ColorToken.Link,
            ColorToken.Selection, ColorToken.Scrim, ColorToken.ScrollbarThumb,
        )
        val BorderContext: List<ColorToken> = listOf(ColorToken.Divider, ColorToken.FocusRing, ColorToken.Accent, ColorToken.AccentAlt, ColorToken.Success, ColorToken.Danger)
        val TextContext: List<ColorToken> = listOf(ColorToken.Text, ColorToken.TextMuted, ColorToken.TextOnAccent, ColorToken.Link)
        val EffectContext: List<ColorToken> = listOf(ColorToken.Scrim, ColorToken.Accent, ColorToken.AccentAlt, ColorToken.FocusRing)
    }
}
