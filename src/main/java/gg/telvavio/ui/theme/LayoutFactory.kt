/*
 * Resolves a UiTheme into the Skin the launcher draws with. The theme's base preset (Dawn for a
 * dark theme, Light for a light one) is laid under the theme, section by section: colours token by
 * token, typography, background, icons, effects and scrollbar field by field. A container layers
 * the default container and its own entry, preset first; a button layers the default button and its
 * variant the same way, and in each layer a state is laid over that layer's base style, so a
 * variant's own fill wins over the default button's hover fill. What is still unset after that
 * falls back to the palette or to a fixed default. The three names callers
 * use (resolveSkin, buildSkin and AssetFactory.skin) are one resolver.
 */
package gg.telvavio.ui.theme

/** Resolves a [UiTheme] into a [Skin]. */
object LayoutFactory {
    /** Registry id of the sprite that sizes buttons. */
    private const val BUTTON_SPRITE = "asset.launcher.theme.dawn-ui.button.default.normal"

    fun resolveSkin(theme: UiTheme): Skin {
        val base = ThemePresets.styleFor(theme.mode)
        val dawn = ThemePresets.dawnTheme.image
        val palette = Palette(ColorToken.entries.map { theme.colors[it] ?: base.colors[it] ?: dawn.colors.getValue(it) })
        return Skin(
            name = theme.name,
            variant = theme.mode,
            key = theme.styleSheet,
            palette = palette,
            text = resolveText(base.typography.merge(theme.typography), dawn.typography),
            containers = SurfaceKind.entries.map { kind ->
                val layers = listOf(base, theme).flatMap { listOfNotNull(it.containerStyles[SurfaceKind.Default], it.containerStyles[kind]) }
                toContainer(layers.fold(Style.Empty) { acc, style -> acc.merge(style) }, palette)
            },
            buttons = TokenSource.entries.map { variant ->
                val layers = listOf(base, theme).flatMap { listOfNotNull(it.buttonStyles[TokenSource.Default], it.buttonStyles[variant]) }
                resolveButton(layers, palette)
            },
            iconSet = resolveBackground(base.background.merge(theme.background), palette),
            motion = Motion(
                pack = theme.icons.source ?: base.icons.source,
                tint = theme.icons.light ?: base.icons.light ?: Brush.Transparent,
                activeTint = theme.icons.dark ?: base.icons.dark ?: Brush.Transparent,
            ),
            sizing = checkNotNull(ThemeRegistry.getSprite(BUTTON_SPRITE)) { "Button sprite is not registered." },
            spacing = base.effects.merge(theme.effects).let {
                BoolOverrides(motion = it.motion ?: true, decoration = it.decoration ?: true)
            },
            roles = base.sizes.merge(theme.sizes).let {
                LayerPair(it.primary?.let(::LayerValue), it.secondary?.let(::LayerValue))
            },
            frame = theme.motion.fill ?: base.motion.fill,
        )
    }

    /** [resolveSkin] under the name the style tables use. */
    fun buildSkin(theme: UiTheme): Skin = resolveSkin(theme)

    /** [resolveSkin] under the name ThemeDefaults builds its node by. */
    fun create(theme: UiTheme): Skin = resolveSkin(theme)

    /** [resolveSkin] under the name the contrast checks use, through [AssetFactory]. */
    fun skin(theme: UiTheme): Skin = resolveSkin(theme)

    /** Unset fonts come from Dawn; the other unset fields get fixed defaults. */
    private fun resolveText(text: StyleOverride, dawn: StyleOverride): BoxStyle = BoxStyle(
        top = text.background ?: dawn.background ?: FontRef.bundled("geist"),
        bottom = text.border ?: dawn.border ?: FontRef.bundled("inter"),
        width = text.opacity ?: 1.0f,
        maxLines = text.padding ?: 700,
        alignment = text.alignment ?: TextCase.None,
        spacing = text.scale ?: 0.0f,
        leadingEdge = text.leftShadow?.takeUnless { it.isNone },
        trailingEdge = text.rightShadow?.takeUnless { it.isNone },
        shape = text.insets ?: FontRole.Heading,
    )

    /**
     * The layers' base styles give the normal state; another state lays each layer's base style and
     * then its entry for that state, layer by layer.
     */
    private fun resolveButton(layers: List<Padding>, palette: Palette): ButtonSpec {
        val normal = layers.fold(Style.Empty) { acc, layer -> acc.merge(layer.top) }
        fun state(pick: (Padding) -> Style) =
            toContainer(layers.fold(Style.Empty) { acc, layer -> acc.merge(layer.top).merge(pick(layer)) }, palette)
        return ButtonSpec(
            normal = toContainer(normal, palette),
            hovered = state { it.right },
            pressed = state { it.bottom },
            disabled = state { it.left },
            textShadow = layers.lastOrNull { it.shadow != null }?.shadow?.takeUnless { it.isNone },
        )
    }

    /** Explicit "none" values (an empty shadow list, a none glow or bevel) resolve to nothing. */
    private fun toContainer(style: Style, palette: Palette): ContainerStyle = ContainerStyle(
        background = style.shape ?: Brush.SolidBrush(palette.surface),
        border = Border3(
            width = style.fill?.width ?: 0.0f,
            paint = style.fill?.brush ?: Brush.SolidBrush(palette.divider),
            style = style.fill?.style ?: BorderStyle.Solid,
        ),
        radius = style.cornerRadius ?: 0.0f,
        layers = style.effects.orEmpty().filterNot { it.isNone },
        shadow = style.border?.takeUnless { it.isNone },
        glow = style.layout?.takeUnless { it.isNone },
        pattern = style.padding?.takeUnless { it.isNone },
        opacity = style.opacity ?: 1.0f,
        primaryColor = style.accent,
        secondaryColor = style.highlight,
    )

    private fun resolveBackground(background: BoxStyle2, palette: Palette): ElementStyle = ElementStyle(
        fill = background.dimension ?: Brush.SolidBrush(palette.background),
        sizing = background.tone?.takeUnless { it.pattern == PatternKind.None },
        shape = background.image?.takeUnless { it.isEmpty },
        radius = background.alignment ?: ImageFit.Cover,
        offsetX = background.scale ?: 1.0f,
        offsetY = background.inset ?: 0.0f,
        angle = background.gap ?: 0.0f,
    )
}
