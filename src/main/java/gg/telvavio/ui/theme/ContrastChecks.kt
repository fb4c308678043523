/*
 * Measures the contrast of a theme's text, label and icon colors against every color they can be
 * drawn over, and can rewrite the theme until those checks pass. buildChecks resolves a Skin and
 * composites each backdrop into a list of source colors. It pairs each foreground with those
 * sources in a ContrastCheck, which also names the ColorTarget entries a fix would write.
 * resolveChecks turns failing checks into WidgetSpec rows. fixContrast runs up to six passes of
 * foreground fixes, an accent/text pair search and backdrop fixes, rebuilding the skin and checks
 * after each change. A check whose colors equal the default preset's never counts as failing.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

object ContrastChecks {

    /**
     * Read by ContrastTargetOrder so that role targets for these tokens are fixed first within
     * each fixContrast pass.
     */
    internal val accentRoles = setOf(ColorToken.Accent, ColorToken.McpvpAccent)

    // Checks of the default preset, used to tell which checks a theme has left untouched
    private val checksById by lazy(LazyThreadSafetyMode.PUBLICATION) { buildCheckMap() }

    /**
     * One foreground measured against every source color it may sit on, plus where a fix is
     * written: foregroundTarget takes a new foreground, backgroundTarget an adjusted backdrop, and
     * extraTarget is the per-check entry fixContrast falls back to. Derived values are lazy and
     * come only from the constructor, so checks are rebuilt, not updated, after the theme changes.
     */
    class ContrastCheck(
        val lookupKey: String,
        private val label: String,
        private val section: Section,
        val foreground: DawnColor,
        val sources: List<DawnColor>,
        val minContrast: Double,
        val foregroundTarget: ColorTarget,
        val backgroundTarget: ColorTarget?,
        val extraTarget: ColorTarget? = null
    ) {
        /**
         * Worst-case ratio, taken against the source from closestSource; with no sources the ratio
         * is Double.MAX_VALUE, so the check cannot fail.
         */
        val contrastRatio: Double by lazy {
            resolvedForeground?.let { ColorUtils.contrastRatio(foreground, it) } ?: Double.MAX_VALUE
        }
        /**
         * Falling below the minimum is not enough: a check identical to the default preset's is
         * never reported.
         */
        val isFailing: Boolean by lazy {
            contrastRatio < minContrast && !matchesDefault()
        }

        // The source color with the lowest contrast against the foreground
        private val resolvedForeground: DawnColor? by lazy {
            closestSource()
        }

        /**
         * A key the default preset does not produce, such as an icon check when its tint is not
         * solid, never counts as a default. Only colors of the default checks are read, so
         * isFailing never recurses into checksById.
         */
        private fun matchesDefault(): Boolean {
            val current = ContrastChecks.checksById[lookupKey] ?: return false
            return current.foreground == foreground && current.sources == sources
        }

        /**
         * Passing checks yield null. The row uses the worst source as its background and lists the
         * foreground key and, if present, the background key, deduplicated when both name the same
         * entry.
         */
        fun resolve(theme: UiTheme): WidgetSpec? {
            if (!isFailing) {
                return null
            }
            val fg = resolvedForeground ?: DawnColor.Transparent
            return WidgetSpec(
                key = lookupKey,
                label = label,
                kind = section,
                fill = foreground,
                stroke = fg,
                width = contrastRatio,
                height = minContrast,
                tags = listOfNotNull(foregroundTarget.toColorKey(theme), backgroundTarget?.toColorKey(theme)).distinct()
            )
        }

        /**
         * Linear scan for the minimum ratio; strict < keeps the earlier source on ties. Example:
         * ratios 7.0, 3.2 and 5.1 select the second source. Empty sources give null.
         */
        private fun closestSource(): DawnColor? {
            var best: DawnColor? = null
            var bestValue = 0.0
            for (source in sources) {
                val candidate = ColorUtils.contrastRatio(foreground, source)
                if (best == null || candidate < bestValue) {
                    best = source
                    bestValue = candidate
                }
            }
            return best
        }
    }

    /**
     * Each implementation names one editable theme entry: toColorKey gives the key shown,
     * applyColor writes a foreground, and applyColorWithContrast adjusts a backdrop for a given
     * foreground. The defaults return the theme unchanged.
     */
    sealed interface ColorTarget {
        fun toColorKey(theme: UiTheme): String
        fun applyColor(theme: UiTheme, newColor: DawnColor): UiTheme = theme
        fun applyColorWithContrast(
            theme: UiTheme,
            skin: Skin,
            color: DawnColor,
            minContrast: Double
        ): UiTheme = theme

        /**
         * True for container text, button text, default button text and the TextOnAccent role;
         * pickTargetColor only offers palette alternatives for these. The role comparison works by
         * value because ColorRoleTarget is a data class.
         */
        val nullable: Boolean
            get() = this is ContainerTextTarget || this is ButtonTextTarget || this == DefaultButtonTextTarget ||
                this == ColorRoleTarget(ColorToken.TextOnAccent)

        /**
         * Targets shared by several checks; fixContrast gathers all their checks, passing ones
         * included, so one color keeps every user readable.
         */
        val needsFix: Boolean get() = this == DefaultButtonTextTarget || this == ColorRoleTarget(ColorToken.TextOnAccent)

        data class ButtonTextTarget(val source: TokenSource) : ColorTarget {
            override fun toColorKey(theme: UiTheme): String = "buttons.${source.key}.textColor"

            // Writes the normal text color of this source's own button style, starting from an
            // empty Variant when the theme has none.
            override fun applyColor(theme: UiTheme, newColor: DawnColor): UiTheme {
                val style = theme.buttonStyles[source] ?: Padding.Empty
                // A hover state without its own text color keeps inheriting it
                val nextHoverStyle = style.right.takeIf { it.accent == null } ?: style.right.copy(accent = newColor)
                return theme.withButton(
                    source,
                    style.copy(top = style.top.copy(accent = newColor), right = nextHoverStyle)
                )
            }
        }

        data class ButtonFillTarget(val source: TokenSource, val hover: Boolean) : ColorTarget {
            override fun toColorKey(theme: UiTheme): String {
                val sourceKey = source.key
                return if (hover) "buttons.$sourceKey.hover.fill" else "buttons.$sourceKey.fill"
            }

            /**
             * Adjusts the fill the skin actually renders, not the theme's possibly absent
             * override, and stores it as an override for only the normal or only the hover state.
             */
            override fun applyColorWithContrast(
                theme: UiTheme,
                skin: Skin,
                color: DawnColor,
                minContrast: Double
            ): UiTheme {
                val style = theme.buttonStyles[source] ?: Padding.Empty
                val current = skin.button(source)
                return if (hover) {
                    theme.withButton(
                        source,
                        style.copy(
                            right = style.right.copy(
                                shape = ensureBackdropContrast(current.hover.fill, color, minContrast)
                            )
                        )
                    )
                } else {
                    theme.withButton(
                        source,
                        style.copy(
                            top = style.top.copy(
                                shape = ensureBackdropContrast(current.normal.fill, color, minContrast)
                            )
                        )
                    )
                }
            }
        }

        data class ContainerTextTarget(val role: SurfaceKind) : ColorTarget {
            /**
             * Names the entry that supplies the text: the role's override, else the default
             * container override, else a skin-level role text color, else the palette text.
             * Example: no overrides and no skin text color give colors.text.
             */
            override fun toColorKey(theme: UiTheme): String =
                if (theme.containerStyles[role]?.accent != null) {
                    "containers.${role.key}.textColor"
                } else if (theme.containerStyles[SurfaceKind.Default]?.accent != null) {
                    "containers.default.textColor"
                } else if (AssetFactory.skin(theme).container(role).textColor != null) {
                    "containers.${role.key}.textColor"
                } else {
                    "colors.text"
                }

            /**
             * Always writes the role's own style, even when toColorKey named the default container
             * or the palette.
             */
            override fun applyColor(theme: UiTheme, newColor: DawnColor): UiTheme {
                val current = theme.containerStyles[role] ?: Style.Empty
                return theme.withContainer(role, current.copy(accent = newColor))
            }
        }

        data class ContainerFillTarget(val role: SurfaceKind) : ColorTarget {
            /**
             * Only a role without its own fill but with a default container fill reports the
             * default key.
             */
            override fun toColorKey(theme: UiTheme): String =
                if (theme.containerStyles[role]?.shape != null) {
                    "containers.${role.key}.fill"
                } else if (theme.containerStyles[SurfaceKind.Default]?.shape != null) {
                    "containers.default.fill"
                } else {
                    "containers.${role.key}.fill"
                }

            /**
             * Starts from the skin's resolved fill, so an inherited fill is copied into the role's
             * own style once adjusted.
             */
            override fun applyColorWithContrast(
                theme: UiTheme,
                skin: Skin,
                color: DawnColor,
                minContrast: Double
            ): UiTheme {
                val current = theme.containerStyles[role] ?: Style.Empty
                return theme.withContainer(
                    role,
                    current.copy(
                        shape = ensureBackdropContrast(
                            skin.container(role).fill,
                            color,
                            minContrast
                        )
                    )
                )
            }
        }

        data class ColorRoleTarget(val role: ColorToken) : ColorTarget {
            override fun toColorKey(theme: UiTheme): String = "colors.${role.key}"

            override fun applyColor(theme: UiTheme, newColor: DawnColor): UiTheme =
                theme.withColor(role, newColor)

            /**
             * The skin's resolved palette color for the role goes with the foreground to
             * ColorUtils.ensureContrast, and the result replaces the role color.
             */
            override fun applyColorWithContrast(
                theme: UiTheme,
                skin: Skin,
                color: DawnColor,
                minContrast: Double
            ): UiTheme =
                theme.withColor(role, ColorUtils.ensureContrast(skin.palette.color(role), listOf(color to minContrast)))
        }

        data class IconTintTarget(val active: Boolean) : ColorTarget {
            override fun toColorKey(theme: UiTheme): String =
                if (active) "icons.activeTint" else "icons.tint"

            /**
             * Any tint becomes a solid one; tint checks are only built when the skin's tint is
             * already solid.
             */
            override fun applyColor(theme: UiTheme, newColor: DawnColor): UiTheme =
                theme.copy(
                    icons = if (active) {
                        theme.icons.copy(dark = Brush.SolidBrush(newColor))
                    } else {
                        theme.icons.copy(light = Brush.SolidBrush(newColor))
                    }
                )
        }

        /**
         * Only reports a key; with the interface defaults, applying a color through it returns the
         * theme as it was.
         */
        data object BackgroundTarget : ColorTarget {
            override fun toColorKey(theme: UiTheme): String =
                if (theme.background.dimension != null) "background.fill" else "colors.background"
        }

        data object SidebarTopBarTarget : ColorTarget {
            override fun toColorKey(theme: UiTheme): String = BackgroundTarget.toColorKey(theme)

            /**
             * Sidebar, then top bar, each measured with a skin rebuilt from the latest result,
             * using the same compositing as buildChecks. A fill is adjusted only when some
             * composited color falls below minContrast.
             */
            override fun applyColorWithContrast(
                theme: UiTheme,
                skin: Skin,
                color: DawnColor,
                minContrast: Double
            ): UiTheme {
                var result = theme
                for (kind in listOf(SurfaceKind.Sidebar, SurfaceKind.TopBar)) {
                    val currentSkin = AssetFactory.skin(result)
                    val style = currentSkin.container(kind)
                    val backgroundSources = ContrastChecks.sourceColors(
                        currentSkin.background.fill,
                        1.0f,
                        listOf(DawnColor.Black),
                        currentSkin.palette.background
                    )
                    val surfaceSources = ContrastChecks.sourceColors(
                        style.fill,
                        style.opacity,
                        backgroundSources,
                        currentSkin.palette.surface
                    )
                    if (anyBelow(color, minContrast, surfaceSources)) {
                        result = ContainerFillTarget(kind).applyColorWithContrast(result, currentSkin, color, minContrast)
                    }
                }
                return result
            }

            private fun anyBelow(color: DawnColor, minContrast: Double, backgrounds: List<DawnColor>): Boolean =
                backgrounds.any { ColorUtils.contrastRatio(color, it) < minContrast }
        }

        /**
         * Chosen by pickTextTarget when the theme overrides the default button text color and the
         * button has no override of its own; writes that default entry.
         */
        data object DefaultButtonTextTarget : ColorTarget {
            override fun toColorKey(theme: UiTheme): String = "buttons.default.textColor"

            override fun applyColor(theme: UiTheme, newColor: DawnColor): UiTheme =
                ButtonTextTarget(TokenSource.Default).applyColor(theme, newColor)
        }
    }

    /**
     * The order sets check order; each label completes "Text …" and "Secondary text …".
     */
    private val containerLabels = listOf(
        SurfaceKind.Panel     to "on panels",
        SurfaceKind.Card      to "on cards",
        SurfaceKind.ListRow   to "on list rows",
        SurfaceKind.Modal     to "in dialogs",
        SurfaceKind.Popover   to "in menus",
        SurfaceKind.Tooltip   to "in tooltips",
        SurfaceKind.Sidebar   to "in the sidebar",
        SurfaceKind.TopBar    to "in the top bar",
        SurfaceKind.Input     to "in inputs",
        SurfaceKind.Chip      to "on chips",
        SurfaceKind.Badge     to "on badges",
        SurfaceKind.NewsCard  to "on news cards",
        SurfaceKind.HeroCard  to "on hero cards"
    )

    /**
     * Only these containers also get a muted text check.
     */
    private val surfaceContainers = setOf(
        SurfaceKind.Panel, SurfaceKind.Card, SurfaceKind.ListRow,
        SurfaceKind.Modal, SurfaceKind.Popover
    )

    private val buttonLabels = listOf(
        TokenSource.Primary to "Primary button labels",
        TokenSource.Secondary to "Secondary button labels",
        TokenSource.Neutral to "Button labels",
        TokenSource.Danger to "Danger button labels",
        TokenSource.Success to "Success button labels",
        TokenSource.Play to "Play button label",
        TokenSource.Tab to "Tab labels",
        TokenSource.TabSelected to "Selected tab labels"
    )

    /**
     * Filled buttons fall back to textOnAccent for labels and, in pickTextTarget, to the
     * TextOnAccent role target.
     */
    val filledButtonRoles = setOf(
        TokenSource.Primary, TokenSource.Secondary, TokenSource.Danger,
        TokenSource.Success, TokenSource.Play
    )

    fun resolveChecks(theme: UiTheme): List<WidgetSpec> =
        buildChecks(AssetFactory.skin(theme), theme).mapNotNull { it.resolve(theme) }

    /**
     * Each of at most six passes fixes foregrounds, then the accent pair, then backdrops, and
     * returns early once a pass starts with nothing failing. A theme still failing after six
     * passes is returned as it stands.
     */
    fun fixContrast(theme: UiTheme): UiTheme {
        var result = theme
        repeat(6) {
            // One entry per distinct target, so checks sharing a text entry get a single color.
            val targets = activeChecks(result).map { check -> check.foregroundTarget }.distinct()
            if (targets.isEmpty()) {
                return result
            }

            // Skin and checks are rebuilt per target because an earlier target may have changed
            // the theme or already fixed this one.
            for (target in targets.sortedWith(ContrastTargetOrder())) {
                val skin = AssetFactory.skin(result)
                val allChecks = buildChecks(skin, result)
                val itemChecks = allChecks.filter { it.isFailing && it.foregroundTarget == target }
                if (itemChecks.isEmpty()) continue
                val targetChecks = if (target.needsFix) {
                    allChecks.filter {
                        // Passing checks join the failing ones so the shared color does not break
                        // them; checks that fall short but match the default stay out.
                        it.foregroundTarget == target && (it.isFailing || it.contrastRatio >= it.minContrast)
                    }
                } else {
                    itemChecks
                }
                // Each source becomes a stop with its own check's minimum. Example: failing checks
                // with three and two sources give five stops.
                val colorStops = targetChecks.flatMap { check ->
                    check.sources.map { it to check.minContrast }
                }
                // The color is adjusted from the first failing check's foreground against all
                // stops; fixed records whether it truly meets each one.
                val color = pickTargetColor(target, itemChecks.first().foreground, colorStops, skin)
                val fixed = colorStops.all { (background, min) ->
                    ColorUtils.contrastRatio(color, background) >= min
                }
                result = if (target.needsFix && !fixed) {
                    if (itemChecks.any { it.extraTarget != null }) {
                        // Shared text colors that cannot satisfy every check fall back to per-check targets
                        itemChecks.fold(result) { acc, check ->
                            val extra = check.extraTarget ?: return@fold acc
                            // Each extra target gets a color computed only against its own check's
                            // sources, using a skin rebuilt from the fold's current theme.
                            extra.applyColor(
                                acc,
                                pickTargetColor(
                                    extra,
                                    check.foreground,
                                    check.sources.map { it to check.minContrast },
                                    AssetFactory.skin(acc)
                                )
                            )
                        }
                    } else {
                        // Without per-check targets the best attempt is written even though some
                        // stop still fails.
                        target.applyColor(result, color)
                    }
                } else {
                    target.applyColor(result, color)
                }
            }

            result = ensureAccentText(result)

            for (check in activeChecks(result)) {
                // Text on accent is left to the pair search while findAccentPair can still find a
                // pair.
                if (check.lookupKey == "text-on-accent" &&
                    check.backgroundTarget == ColorTarget.ColorRoleTarget(ColorToken.Accent) &&
                    hasAccentTextPair(result)
                ) {
                    continue
                }
                val backgroundTarget = check.backgroundTarget ?: continue
                // The list was taken before the loop, so each check is looked up again in the
                // latest theme; an earlier backdrop change may have fixed it or changed its
                // foreground.
                val current = activeChecks(result).find { it.lookupKey == check.lookupKey } ?: continue
                result = backgroundTarget.applyColorWithContrast(
                    result,
                    AssetFactory.skin(result),
                    current.foreground,
                    current.minContrast
                )
            }
        }
        return result
    }

    /**
     * Acts only when an accent check fails, then replaces Accent and TextOnAccent together with
     * the found pair; with no pair the theme is unchanged.
     */
    private fun ensureAccentText(theme: UiTheme): UiTheme {
        val activeIds = activeChecks(theme).mapTo(mutableSetOf()) { it.lookupKey }
        if (!activeIds.contains("text-on-accent") && !activeIds.contains("accent-on-background")) {
            return theme
        }
        return findAccentPair(theme)?.let { (accent, textOnAccent) ->
            theme.withColor(ColorToken.Accent, accent).withColor(ColorToken.TextOnAccent, textOnAccent)
        } ?: theme
    }

    private fun hasAccentTextPair(theme: UiTheme): Boolean =
        findAccentPair(theme) != null

    // Walks the accent lightness outwards until an accent and a text color on it both pass
    private fun findAccentPair(theme: UiTheme): Pair<DawnColor, DawnColor>? {
        val skin = AssetFactory.skin(theme)
        val checks = buildChecks(skin, null)
        val accentOnBackground = checks.find { it.lookupKey == "accent-on-background" }
        val textOnAccent = checks.find { it.lookupKey == "text-on-accent" } ?: return null

        val palette = skin.palette
        val sources = sourceColors(
            backdrop = skin.background.fill,
            alpha = 1.0f,
            extra = listOf(DawnColor.Black),
            fallback = palette.background
        )
        // Candidates are tried in this order, each made fully opaque by setting the alpha byte.
        val candidates = listOf(
            palette.textOnAccent,
            palette.text,
            palette.background,
            DawnColor.White,
            DawnColor.Black
        ).map { DawnColor(it.argb or 0xFF000000L) }

        val base = ColorUtils.HslColor.of(palette.accent)
        // Steps of 0.01 from the base lightness, darker first at each distance, skipping values
        // outside 0..1. Example: base 0.40 tries 0.40, 0.40, 0.39, 0.41, 0.38. The first accent
        // with a passing text is returned.
        for (i in 0 until 101) {
            for (direction in listOf(-1.0, 1.0)) {
                val lightness = base.lightness + direction * i / 100
                if (lightness < 0.0 || lightness > 1.0) continue
                val accent = base.copy(lightness = lightness).toColor(palette.accent.alpha)
                if (!passesAll(accentOnBackground, accent)) {
                    continue
                }
                val text = firstPassingColor(sources, candidates, textOnAccent, accent) ?: continue
                return accent to text
            }
        }
        return null
    }

    /**
     * Adjusts the foreground with ColorUtils.ensureContrast. Luminance above 0.18 counts as
     * light. If the result changes side, the saturation is at most 0.15 and the target is
     * nullable, palette colors on the new side are adjusted too. The first one meeting every stop
     * wins; otherwise the adjusted foreground stays.
     */
    private fun pickTargetColor(
        target: ColorTarget,
        foreground: DawnColor,
        sourceBackgrounds: List<Pair<DawnColor, Double>>,
        skin: Skin
    ): DawnColor {
        val current = ColorUtils.ensureContrast(foreground, sourceBackgrounds)
        val wasLight = ColorUtils.luminance(foreground) > 0.18

        // A neutral text color that would flip between light and dark prefers a palette color instead
        if (wasLight != (ColorUtils.luminance(current) > 0.18) &&
            !(ColorUtils.HslColor.of(foreground).saturation > 0.15) &&
            target.nullable
        ) {
            val palette = skin.palette
            val alternatives = listOf(palette.text, palette.background, palette.textOnAccent)
            return alternatives.filter { (ColorUtils.luminance(it) > 0.18) != wasLight }
                .map { ColorUtils.ensureContrast(it, sourceBackgrounds) }
                .firstOrNull { candidate ->
                    sourceBackgrounds.all { (background, min) -> ColorUtils.contrastRatio(candidate, background) >= min }
                } ?: current
        }

        return current
    }

    private fun activeChecks(theme: UiTheme): List<ContrastCheck> =
        buildChecks(AssetFactory.skin(theme), theme).filter { it.isFailing }

    /**
     * Built with no theme, so targets are chosen as if nothing were overridden; only lookupKey,
     * foreground and sources are read.
     */
    private fun buildCheckMap(): Map<String, ContrastCheck> =
        buildChecks(AssetFactory.skin(ThemePresets.dawnTheme.image), null).associateBy { it.lookupKey }

    /**
     * Without a theme, buttons use their own text targets and no hover override is assumed. The
     * page background is composited over black, containers and buttons over that, and tabs over
     * the sidebar and top bar.
     */
    fun buildChecks(skin: Skin, theme: UiTheme? = null): List<ContrastCheck> {
        val palette = skin.palette
        val backgroundSources = sourceColors(
            backdrop = skin.background.fill,
            alpha = 1.0f,
            extra = listOf(DawnColor.Black),
            fallback = palette.background
        )
        val sidebarSources = surfaceColors(skin, backgroundSources, SurfaceKind.Sidebar) + surfaceColors(skin, backgroundSources, SurfaceKind.TopBar)

        val checks = mutableListOf<ContrastCheck>()

        checks.add(ContrastCheck("text-on-background", "Body text on the background", Section.Text, palette.text, backgroundSources, 4.5, ColorTarget.ColorRoleTarget(ColorToken.Text), ColorTarget.BackgroundTarget))
        checks.add(ContrastCheck("muted-text-on-background", "Secondary text on the background", Section.Text, palette.textMuted, backgroundSources, 4.5, ColorTarget.ColorRoleTarget(ColorToken.TextMuted), ColorTarget.BackgroundTarget))
        checks.add(ContrastCheck("link-on-background", "Links on the background", Section.Text, palette.link, backgroundSources, 4.5, ColorTarget.ColorRoleTarget(ColorToken.Link), ColorTarget.BackgroundTarget))

        // Text on accent is measured against the accent composited over each background color.
        val accentFillSources = backgroundSources.map { ColorUtils.compositeOver(palette.accent, it) }
        checks.add(ContrastCheck("text-on-accent", "Text on accent fills", Section.Buttons, palette.textOnAccent, accentFillSources, 4.5, ColorTarget.ColorRoleTarget(ColorToken.TextOnAccent), ColorTarget.ColorRoleTarget(ColorToken.Accent)))

        // Icons are only checked for a solid tint, at the 3.0 minimum.
        val iconTint = (skin.icons.tint as? Brush.SolidBrush)?.takeIf { it != Brush.Transparent }
        if (iconTint != null) {
            checks.add(ContrastCheck("icons-on-background", "Icons on the background", Section.Logos, iconTint.color, backgroundSources + sidebarSources, 3.0, ColorTarget.IconTintTarget(false), ColorTarget.SidebarTopBarTarget))
        }

        for ((kind, label) in containerLabels) {
            val containerStyle = skin.container(kind)
            val section = if (kind != SurfaceKind.Chip && kind != SurfaceKind.Badge) Section.Text else Section.Chips
            val sources = surfaceColors(skin, backgroundSources, kind)
            val textColor = containerStyle.textColor ?: palette.text
            checks.add(ContrastCheck("text-on-${kind.key}", "Text $label", section, textColor, sources, 4.5, ColorTarget.ContainerTextTarget(kind), ColorTarget.ContainerFillTarget(kind)))
            if (surfaceContainers.contains(kind)) {
                checks.add(ContrastCheck("muted-text-on-${kind.key}", "Secondary text $label", section, palette.textMuted, sources, 4.5, ColorTarget.ColorRoleTarget(ColorToken.TextMuted), ColorTarget.ContainerFillTarget(kind)))
            }
        }

        for ((source, label) in buttonLabels) {
            val buttonSpec = skin.button(source)
            val fg = buttonSpec.normal.textColor
                ?: if (filledButtonRoles.contains(source)) palette.textOnAccent else palette.text
            val isTab = source == TokenSource.Tab || source == TokenSource.TabSelected
            val sources = if (!isTab) backgroundSources else sidebarSources
            val section = if (!isTab) Section.Buttons else Section.Navigation
            val textTarget = pickTextTarget(source, theme, buttonSpec)
            // Becomes extraTarget only when it differs from textTarget, giving fixContrast a
            // per-button entry when a shared color cannot satisfy every check.
            val fillTarget = ColorTarget.ButtonTextTarget(source).takeIf { it != textTarget }
            checks.add(ContrastCheck("label-on-${source.key}", label, section, fg, sourceColors(buttonSpec.normal.fill, buttonSpec.normal.opacity, sources, palette.control), 4.5, textTarget, ColorTarget.ButtonFillTarget(source, false), fillTarget))

            // Only a theme hover text override gives the hover check the button's own target and
            // no fallback; otherwise it shares the normal target.
            val hasHoverText = theme?.buttonStyles?.get(source)?.right?.accent != null
            val hoverFg = buttonSpec.hover.textColor ?: fg
            checks.add(
                ContrastCheck(
                    "label-on-${source.key}-hover",
                    "$label (hover)",
                    section,
                    hoverFg,
                    sourceColors(buttonSpec.hover.fill, buttonSpec.hover.opacity, sources, palette.control),
                    4.5,
                    if (hasHoverText) ColorTarget.ButtonTextTarget(source) else textTarget,
                    ColorTarget.ButtonFillTarget(source, true),
                    if (!hasHoverText) fillTarget else null
                )
            )
        }

        val activeTint = (skin.icons.activeTint as? Brush.SolidBrush)?.takeIf { it != Brush.Transparent }
        if (activeTint != null) {
            val tabStyle = skin.button(TokenSource.TabSelected).normal
            // No backgroundTarget, so the backdrop pass never changes the selected tab for this
            // check.
            checks.add(ContrastCheck("active-icons-on-selected-tab", "Selected tab icons", Section.Navigation, activeTint.color, sourceColors(tabStyle.fill, tabStyle.opacity, sidebarSources, palette.control), 3.0, ColorTarget.IconTintTarget(true), null))
        }

        return checks
    }

    /** Every colour of [brush] adjusted until [color] reaches [minContrast] on it. */
    private fun ensureBackdropContrast(brush: Brush, color: DawnColor, minContrast: Double): Brush =
        BrushContrastAdjuster.adjust(brush, color, minContrast)

    // Every color of the backdrop, faded by alpha and composited over each of the extra colors
    private fun sourceColors(backdrop: Backdrop, alpha: Float, extra: List<DawnColor>, fallback: DawnColor): List<DawnColor> {
        // Image backdrops count as the fallback color. Example: a two-stop gradient at alpha 0.5
        // over three extra colors yields up to six sources, fewer after distinct.
        val base = when (backdrop) {
            is Brush.SolidBrush -> listOf(backdrop.color)
            is Brush.LinearGradientBrush -> backdrop.stops.map { it.color }
            is Brush.RadialGradientBrush -> backdrop.stops.map { it.color }
            is Brush.AngleBrush -> backdrop.stops.map { it.color }
            is Brush.ColorListBrush -> backdrop.colors
            is Brush.NamedColorBrush -> listOf(backdrop.color)
            is Brush.ImageBrush -> listOf(fallback)
        }
        return base
            .flatMap { color ->
                val faded = withAlpha(color, alpha)
                extra.map { ColorUtils.compositeOver(faded, it) }
            }
            .distinct()
    }

    /**
     * Scales the existing alpha byte and keeps RGB; alpha at or above 1 returns the color
     * untouched. Example: 255 with 0.5 gives 127.5, truncated to 127.
     */
    private fun withAlpha(color: DawnColor, alpha: Float): DawnColor {
        if (alpha >= 1.0f) {
            return color
        }
        val a = (color.alpha * alpha.coerceIn(0.0f, 1.0f)).toInt().coerceIn(0, 255)
        return DawnColor((a.toLong() shl 24) or (color.argb and 0xFFFFFFL))
    }

    /**
     * Container fill, faded by its opacity, over each background source; the surface color stands
     * in for image fills.
     */
    private fun surfaceColors(skin: Skin, backgroundSources: List<DawnColor>, kind: SurfaceKind): List<DawnColor> {
        val style = skin.container(kind)
        return sourceColors(style.fill, style.opacity, backgroundSources, skin.palette.surface)
    }

    /**
     * Order: no theme or an own override keeps the button's entry; a default override gives
     * DefaultButtonTextTarget; a skin text color keeps the own entry; filled buttons use the
     * TextOnAccent role.
     */
    private fun pickTextTarget(source: TokenSource, theme: UiTheme?, buttonSpec: ButtonSkin): ColorTarget {
        if (theme == null) {
            return ColorTarget.ButtonTextTarget(source)
        }
        if (theme.buttonStyles[source]?.top?.accent != null) {
            return ColorTarget.ButtonTextTarget(source)
        }
        return when {
            theme.buttonStyles[TokenSource.Default]?.top?.accent != null -> ColorTarget.DefaultButtonTextTarget
            buttonSpec.normal.textColor != null -> ColorTarget.ButtonTextTarget(source)
            filledButtonRoles.contains(source) -> ColorTarget.ColorRoleTarget(ColorToken.TextOnAccent)
            else -> ColorTarget.ButtonTextTarget(source)
        }
    }

    /**
     * A missing check imposes no constraint.
     */
    private fun passesAll(check: ContrastCheck?, color: DawnColor): Boolean {
        if (check == null) return true
        return check.sources.all { ColorUtils.contrastRatio(color, it) >= check.minContrast }
    }

    /**
     * Returns the first candidate meeting the minimum over the accent blended onto every backdrop,
     * or null.
     */
    private fun firstPassingColor(
        backgrounds: List<DawnColor>,
        candidates: List<DawnColor>,
        check: ContrastCheck,
        accent: DawnColor
    ): DawnColor? {
        val blended = backgrounds.map { ColorUtils.compositeOver(accent, it) }
        return candidates.firstOrNull { candidate -> blended.all { ColorUtils.contrastRatio(candidate, it) >= check.minContrast } }
    }
}
