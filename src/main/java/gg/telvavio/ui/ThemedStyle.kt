/*
 * Bundles the UI's theme choices into one immutable value and answers lookups from it, turning
 * button kinds, element types and alert channels into nine-slice textures or flat surfaces. Button
 * textures come from the palette's sprite sets, picked per kind and then narrowed to one
 * interaction state by forState. Element and alert textures are delegated to typography. Flat
 * surfaces exist only when a skin is set; otherwise both brush lookups return null. As a data
 * class, it is changed by copying it with new fields.
 */
package gg.telvavio.ui

import gg.telvavio.ui.SkinTextures as Theme

/**
 * Theme state for the Dawn UI: server brand, color palettes, button and element textures,
 * an optional skin and the color scheme.
 */
data class ThemedStyle(
    val theme: ServerBrand = ServerBrand.Dawn,
    val sizes: ColorPalette = ColorPalette(),
    val palette: ButtonStyle = ButtonStyle(),
    val typography: Theme = Theme(),
    val texture: NineSliceSpec = ButtonTextures.greyBoxTexture(),
    /** Optional skin that resolves flat surfaces for buttons and elements. */
    val skin: Skin? = null,
    val scheme: Theme2 = Theme2.default,
    val extra: gg.telvavio.ui.theme.Skin? = null,
) {
    /**
     * Resolve a [ButtonKind] to a [FlatSurface], or null if no skin is set.
     */
    fun resolveBrush(kind: ButtonKind): FlatSurface? = skin?.resolve(kind, theme)

    /**
     * Resolve an [ElementType] to a [FlatSurface], or null if no skin is set.
     */
    fun resolveBrush(elementType: ElementType, selected: Boolean = false): FlatSurface? = skin?.resolve(elementType, selected)

    /**
     * Return the [NineSliceSpec] for an element type, using [Theme.resolve]
     * to pick the texture for the selection state.
     */
    fun textureOf(elementType: ElementType, selected: Boolean = false): NineSliceSpec =
        typography.resolve(elementType, selected)

    /**
     * Return the [NineSliceSpec] for a [ButtonKind] + [InteractionState] combination.
     * Primary buttons use the Mcpvp border textures when the brand is Mcpvp.
     */
    fun textureFor(kind: ButtonKind, state: InteractionState): NineSliceSpec =
        when (kind) {
            // Primary and PrimarySmall are the only kinds whose texture depends on theme: only the
            // one brand matched below takes the border sets, so switching brand restyles these
            // buttons without changing their kind.
            ButtonKind.Primary -> when (theme) {
                ServerBrand.Mcpvp -> palette.border.forState(state)
                else -> palette.frame.forState(state)
            }
            // Gold shares the frame set with Primary outside the matched brand, so those two look
            // identical there.
            ButtonKind.Gold -> palette.frame.forState(state)
            ButtonKind.PrimarySmall -> when (theme) {
                ServerBrand.Mcpvp -> palette.borderAlt.forState(state)
                else -> palette.frameAlt.forState(state)
            }
            ButtonKind.Mcpvp -> palette.border.forState(state)
            ButtonKind.Danger -> palette.border.forState(state)
            ButtonKind.McpvpSmall -> palette.borderAlt.forState(state)
            // Default and Neutral both read palette.fill. This when is an expression with no else
            // branch, so it must stay exhaustive and a new ButtonKind must be given a branch here
            // before the code compiles.
            ButtonKind.Default -> palette.fill.forState(state)
            ButtonKind.Green01 -> palette.face.forState(state)
            ButtonKind.Success -> palette.faceAlt.forState(state)
            ButtonKind.Info -> palette.icon.forState(state)
            // These two kinds bypass the palette and build sprites on every call: styleNamed gives
            // the raw info set, while infoStyleOf gives the same set with its selected states
            // mapped back to normal, hovered and pressed.
            ButtonKind.Aternos -> ButtonTextures.styleNamed("info").forState(state)
            ButtonKind.AternosNav -> ButtonTextures.infoStyleOf().forState(state)
            ButtonKind.Warning -> palette.iconAlt.forState(state)
            ButtonKind.Purple -> palette.label.forState(state)
            ButtonKind.Pink -> palette.labelAlt.forState(state)
            ButtonKind.AccountActive -> palette.shadow.forState(state)
            ButtonKind.AccountAvailable -> palette.shadowAlt.forState(state)
            ButtonKind.Nav -> palette.glow.forState(state)
            ButtonKind.NavPrimary -> palette.glowAlt.forState(state)
            ButtonKind.NavStore -> palette.highlight.forState(state)
            ButtonKind.NavDanger -> palette.highlightAlt.forState(state)
            ButtonKind.NavMcpvpDanger -> palette.edge.forState(state)
            ButtonKind.NavSuccess -> palette.edgeAlt.forState(state)
            ButtonKind.Neutral -> palette.fill.forState(state)
            ButtonKind.NeutralSmall -> palette.fillAlt.forState(state)
        }

    /**
     * Return the [NineSliceSpec] for an [AlertChannel] + [InteractionState] combination.
     */
    fun textureFor(channel: AlertChannel, state: InteractionState): NineSliceSpec =
        typography.resolveState(channel, state)
}
