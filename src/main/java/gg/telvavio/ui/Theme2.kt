/*
 * The resolved colour theme: the palette it was built from and one colour per slot. The slot
 * defaults are the colours ThemeFactory derives from the Dawn palette, so Theme2.default is what
 * ThemeFactory(ThemeColors2.dawn).buildTheme() gives. Widgets read slots directly or by ColorRole;
 * most roles name one slot (roleSlots), and a role with no slot keeps its colour in roleColors.
 */
package gg.telvavio.ui

/**
 * A fully resolved colour theme. [palette] is the input palette, the other fields are the
 * resolved slots; [roleColors] holds colours set for roles that have no slot of their own.
 */
data class Theme2(
    val palette: ThemeColors2 = ThemeColors2.dawn,
    val background: Color = Color(0xFF_0A0A0AL),
    val backgroundSecondary: Color = Color(0xFF_0A0A0AL),
    val backgroundTertiary: Color = Color(0xFF_0A0A0AL),
    val surface: Color = Color(0xFF_171717L),
    val surfaceSecondary: Color = Color(0xFF_171717L),
    val surfaceRaised: Color = Color(0xFF_262626L),
    val surfaceRaisedSecondary: Color = Color(0xFF_262626L),
    val surfaceTint: Color = Color(0xFF_292929L),
    val surfaceTintSecondary: Color = Color(0xFF_292929L),
    val surfaceOverlay: Color = Color(0xD9_1E1E1EL),
    val surfaceOverlaySecondary: Color = Color(0xD9_1E1E1EL),
    val surfaceOverlayTertiary: Color = Color(0xD9_1E1E1EL),
    val surfaceOverlayQuaternary: Color = Color(0xD9_1E1E1EL),
    val surfaceRaisedTertiary: Color = Color(0xFF_262626L),
    val surfaceAlt: Color = Color(0xFF_151515L),
    val surfaceAltSecondary: Color = Color(0xFF_151515L),
    val surfaceAltTertiary: Color = Color(0xFF_151515L),
    val surfaceAltQuaternary: Color = Color(0xFF_151515L),
    val surfaceRaisedBorder: Color = Color(0xCC_464646L),
    val contrastOverlay: Color = Color(0x1F_FAFAFAL),
    val scrimLight: Color = Color(0x80_000000L),
    val scrim: Color = Color(0x99_000000L),
    val scrimOpaque: Color = Color(0xFF_000000L),
    val divider: Color = Color(0xFF_262626L),
    val dividerTinted: Color = Color(0xFF_3F3F3FL),
    val dividerTintedStrong: Color = Color(0xFF_4C4C4CL),
    val dividerFaint: Color = Color(0xFF_2C2C2CL),
    val textFaint: Color = Color(0xFF_787878L),
    val text: Color = Color(0xFF_FAFAFAL),
    val textSubdued: Color = Color(0xFF_EDEDEDL),
    val textSubtle: Color = Color(0xFF_D9D9D9L),
    val textMuted: Color = Color(0xFF_B8B8B8L),
    val textMutedDim: Color = Color(0xFF_9E9E9EL),
    val textOnAccent: Color = Color(0xFF_FFFFFFL),
    val accentAltContrastText: Color = Color(0xFF_040404L),
    val textEmphasis: Color = Color(0xFF_FAFAFAL),
    val textBody: Color = Color(0xFF_FAFAFAL),
    val textMutedSecondary: Color = Color(0xFF_B8B8B8L),
    val textMutedTertiary: Color = Color(0xFF_8D8D8DL),
    val textMutedQuaternary: Color = Color(0xFF_9E9E9EL),
    val accentAlt: Color = Color(0xFF_F97316L),
    val accent: Color = Color(0xFF_F97316L),
    val accentLight: Color = Color(0xFF_F98331L),
    val accentDark: Color = Color(0xFF_E16915L),
    val focusOutline: Color = Color(0xFF_FFB21AL),
    val selectionHighlight: Color = Color(0x66_FFB21AL),
    val focusOutlineSecondary: Color = Color(0xFF_FFB21AL),
    val mcpvpAccent: Color = Color(0xFF_EF4444L),
    val mcpvpAccentLight: Color = Color(0xFF_F05A5AL),
    val link: Color = Color(0xFF_3F8FD6L),
    val scrollbarThumb: Color = Color(0xFF_5C5C5CL),
    val success: Color = Color(0xFF_61B946L),
    val successFill: Color = Color(0xFF_61B946L),
    val successFillLight: Color = Color(0xFF_8FCD7CL),
    val successDark: Color = Color(0xFF_549F3DL),
    val warning: Color = Color(0xFF_FFB02BL),
    val danger: Color = Color(0xFF_CB4540L),
    val dangerLight: Color = Color(0xFF_D05753L),
    val dangerLighter: Color = Color(0xFF_D46965L),
    val linkSecondary: Color = Color(0xFF_3F8FD6L),
    val linkSuccess: Color = Color(0xFF_50A48EL),
    val successSecondary: Color = Color(0xFF_61B946L),
    val textMutedFaint: Color = Color(0xFF_727272L),
    val successLight: Color = Color(0xFF_80C66AL),
    val successFillSecondary: Color = Color(0xFF_61B946L),
    val successFillLightSecondary: Color = Color(0xFF_8FCD7CL),
    val gems: Color = Color(0xFF_FFC43AL),
    val gemsSecondary: Color = Color(0xFF_FFC43AL),
    val gemsContrastText: Color = Color(0xFF_040404L),
    val gemsMuted: Color = Color(0xFF_F2BD41L),
    val gemsTertiary: Color = Color(0xFF_FFC43AL),
    val accentSecondary: Color = Color(0xFF_F97316L),
    val accentContrastText: Color = Color(0xFF_FAFAFAL),
    val mcpvpAccentSecondary: Color = Color(0xFF_EF4444L),
    val mcpvpAccentContrastText: Color = Color(0xFF_FAFAFAL),
    val textPlain: Color = Color(0xFF_FAFAFAL),
    val backgroundAlt: Color = Color(0xFF_0A0A0AL),
    val roleColors: Map<ColorRole, Color> = emptyMap(),
) {
    /** The palette this theme was built from. */
    val colors: ThemeColors2 get() = palette

    /** True when this theme's palette sets [slot] to something other than the Dawn palette. */
    fun hasRole(slot: ThemeColorSlot): Boolean = palette.readSlot(slot) != ThemeColors2.dawn.readSlot(slot)

    /** The colour for [role]: its slot, else the colour set for it, else transparent. */
    fun colorOf(role: ColorRole): Color =
        roleSlots[role]?.read?.invoke(this) ?: roleColors[role] ?: Color.Transparent

    fun color(role: ColorRole): Color = colorOf(role)

    /**
     * The colour for [role] when this theme changes it from the default theme (at [defaultArgb]'s
     * alpha when that is translucent, as [tint]), otherwise the caller's own colour [defaultArgb].
     */
    fun color(role: ColorRole, defaultArgb: Long): Color {
        val own = colorOf(role)
        return if (own == default.colorOf(role)) Color(defaultArgb) else if ((defaultArgb ushr 24 and 0xFF) < 0xFF) tint(role, defaultArgb) else own
    }

    /** The colour for [role] (BadgeStyles reads `theme[role]`). */
    operator fun get(role: ColorRole): Color = colorOf(role)

    /** [role]'s colour at the alpha of [argb]: a translucent badge colour follows the theme's role. */
    fun tint(role: ColorRole, argb: Long): Color = colorOf(role).withAlpha((argb ushr 24 and 0xFF).toInt())

    /** Same as [color] with a default: the callers' other name for it. */
    fun colorFor(role: ColorRole, defaultArgb: Long): Color = color(role, defaultArgb)

    /** A copy with each role in [colors] set: into its slot, or into roleColors when it has none. */
    fun withColors(colors: Map<ColorRole, Color>): Theme2 =
        colors.entries.fold(this) { theme, (role, color) ->
            roleSlots[role]?.write?.invoke(theme, color)
                ?: theme.copy(roleColors = theme.roleColors + (role to color))
        }

    /** The opaque base that translucent fills are seen over. */
    fun backdrop(): Color = background

    fun surface(): Color = surface
    fun surfaceVariant(): Color = surfaceRaised
    fun primary(): Color = accent
    fun secondary(): Color = accentAlt
    fun onSurface(): Color = text
    fun border(): Color = divider
    fun shadow(): Color = scrim
    fun overlay(): Color = surfaceOverlay
    fun focus(): Color = focusOutline
    fun outline(): Color = dividerTinted
    /** The TextPrimary role's colour. */
    val textPrimary: Color get() = text
    /** Text colour of a neutral badge button: the ButtonText role's. */
    fun badgeColor(): Color = textBody

    /** How one role reads and writes its slot. */
    private class RoleSlot(val read: (Theme2) -> Color, val write: (Theme2, Color) -> Theme2)

    companion object {
        /** The Dawn theme. */
        val default: Theme2 = Theme2()
        /** [default] under the name its other callers use. */
        @JvmField val Default = default

        private val roleSlots: Map<ColorRole, RoleSlot> = mapOf(
            ColorRole.SurfaceBase to RoleSlot({ it.background }, { t, c -> t.copy(background = c) }),
            ColorRole.SurfaceNavigation to RoleSlot({ it.backgroundSecondary }, { t, c -> t.copy(backgroundSecondary = c) }),
            ColorRole.Shell to RoleSlot({ it.backgroundTertiary }, { t, c -> t.copy(backgroundTertiary = c) }),
            ColorRole.SurfaceCard to RoleSlot({ it.surface }, { t, c -> t.copy(surface = c) }),
            ColorRole.Panel to RoleSlot({ it.surfaceSecondary }, { t, c -> t.copy(surfaceSecondary = c) }),
            ColorRole.SurfaceRaised to RoleSlot({ it.surfaceRaised }, { t, c -> t.copy(surfaceRaised = c) }),
            ColorRole.ListRow to RoleSlot({ it.surfaceAlt }, { t, c -> t.copy(surfaceAlt = c) }),
            ColorRole.WorkbenchHeader to RoleSlot({ it.surfaceAltSecondary }, { t, c -> t.copy(surfaceAltSecondary = c) }),
            ColorRole.StatPanel to RoleSlot({ it.surfaceAltTertiary }, { t, c -> t.copy(surfaceAltTertiary = c) }),
            ColorRole.WorkbenchInset to RoleSlot({ it.surfaceAltQuaternary }, { t, c -> t.copy(surfaceAltQuaternary = c) }),
            ColorRole.WorkbenchStroke to RoleSlot({ it.surfaceRaisedBorder }, { t, c -> t.copy(surfaceRaisedBorder = c) }),
            ColorRole.TextPrimary to RoleSlot({ it.text }, { t, c -> t.copy(text = c) }),
            ColorRole.TextStrong to RoleSlot({ it.textEmphasis }, { t, c -> t.copy(textEmphasis = c) }),
            ColorRole.TextBright to RoleSlot({ it.textPlain }, { t, c -> t.copy(textPlain = c) }),
            ColorRole.ButtonText to RoleSlot({ it.textBody }, { t, c -> t.copy(textBody = c) }),
            ColorRole.TextSecondary to RoleSlot({ it.textSubdued }, { t, c -> t.copy(textSubdued = c) }),
            ColorRole.TextMuted to RoleSlot({ it.textMuted }, { t, c -> t.copy(textMuted = c) }),
            ColorRole.TextMeta to RoleSlot({ it.textMutedSecondary }, { t, c -> t.copy(textMutedSecondary = c) }),
            ColorRole.InputPlaceholder to RoleSlot({ it.textMutedTertiary }, { t, c -> t.copy(textMutedTertiary = c) }),
            ColorRole.SelectChevron to RoleSlot({ it.textMutedQuaternary }, { t, c -> t.copy(textMutedQuaternary = c) }),
            ColorRole.TextOnAccent to RoleSlot({ it.textOnAccent }, { t, c -> t.copy(textOnAccent = c) }),
            ColorRole.Link to RoleSlot({ it.link }, { t, c -> t.copy(link = c) }),
            ColorRole.Info to RoleSlot({ it.linkSecondary }, { t, c -> t.copy(linkSecondary = c) }),
            ColorRole.AccentDawn to RoleSlot({ it.accent }, { t, c -> t.copy(accent = c) }),
            ColorRole.AccentDawnHover to RoleSlot({ it.accentLight }, { t, c -> t.copy(accentLight = c) }),
            ColorRole.AccentDawnPress to RoleSlot({ it.accentDark }, { t, c -> t.copy(accentDark = c) }),
            ColorRole.DawnAccent to RoleSlot({ it.accentAlt }, { t, c -> t.copy(accentAlt = c) }),
            ColorRole.AccentInk to RoleSlot({ it.accentAltContrastText }, { t, c -> t.copy(accentAltContrastText = c) }),
            ColorRole.InteractiveAccent to RoleSlot({ it.focusOutlineSecondary }, { t, c -> t.copy(focusOutlineSecondary = c) }),
            ColorRole.McpvpAccent to RoleSlot({ it.mcpvpAccent }, { t, c -> t.copy(mcpvpAccent = c) }),
            ColorRole.Success to RoleSlot({ it.success }, { t, c -> t.copy(success = c) }),
            ColorRole.SuccessHover to RoleSlot({ it.successLight }, { t, c -> t.copy(successLight = c) }),
            ColorRole.SuccessPress to RoleSlot({ it.successDark }, { t, c -> t.copy(successDark = c) }),
            ColorRole.Danger to RoleSlot({ it.danger }, { t, c -> t.copy(danger = c) }),
            ColorRole.DangerHover to RoleSlot({ it.dangerLight }, { t, c -> t.copy(dangerLight = c) }),
            ColorRole.DangerBright to RoleSlot({ it.dangerLighter }, { t, c -> t.copy(dangerLighter = c) }),
            ColorRole.Gems to RoleSlot({ it.gems }, { t, c -> t.copy(gems = c) }),
            ColorRole.GemsPillFill to RoleSlot({ it.gemsSecondary }, { t, c -> t.copy(gemsSecondary = c) }),
            ColorRole.GemsPillText to RoleSlot({ it.gemsContrastText }, { t, c -> t.copy(gemsContrastText = c) }),
            ColorRole.Topaz to RoleSlot({ it.gemsTertiary }, { t, c -> t.copy(gemsTertiary = c) }),
            ColorRole.NewsChipDawn to RoleSlot({ it.accentSecondary }, { t, c -> t.copy(accentSecondary = c) }),
            ColorRole.NewsChipDawnText to RoleSlot({ it.accentContrastText }, { t, c -> t.copy(accentContrastText = c) }),
            ColorRole.NewsChipMcpvp to RoleSlot({ it.mcpvpAccentSecondary }, { t, c -> t.copy(mcpvpAccentSecondary = c) }),
            ColorRole.NewsChipMcpvpText to RoleSlot({ it.mcpvpAccentContrastText }, { t, c -> t.copy(mcpvpAccentContrastText = c) }),
            ColorRole.ScrimHalf to RoleSlot({ it.scrimLight }, { t, c -> t.copy(scrimLight = c) }),
            ColorRole.ModalScrim to RoleSlot({ it.scrim }, { t, c -> t.copy(scrim = c) }),
            ColorRole.ScrollbarThumb to RoleSlot({ it.scrollbarThumb }, { t, c -> t.copy(scrollbarThumb = c) }),
            ColorRole.BorderHairline to RoleSlot({ it.divider }, { t, c -> t.copy(divider = c) }),
            ColorRole.RuleStrong to RoleSlot({ it.dividerTinted }, { t, c -> t.copy(dividerTinted = c) }),
            ColorRole.BorderStrong to RoleSlot({ it.dividerTintedStrong }, { t, c -> t.copy(dividerTintedStrong = c) }),
            ColorRole.TagOutline to RoleSlot({ it.dividerFaint }, { t, c -> t.copy(dividerFaint = c) }),
        )
    }
}

/** [Theme2] under the name most callers import: the colour theme. */
typealias Theme = Theme2
