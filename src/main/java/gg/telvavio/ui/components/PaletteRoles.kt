/*
 * The colour roles the title bar and the navigation rail read from a palette, each one of the
 * palette's theme colour slots (ThemeColorSlot, the keys of a theme document's colours; primary
 * text is ThemeColors2.textPrimary): muted text, the title bar's surface, the divider, the live indicator, the badge and its text, the
 * chip and its border, the rail's icon states; and whether the palette is a dark one.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ThemeColorSlot
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.theme.ColorUtils

/** The palette's background colour. */
val ThemeColors2.background: Color get() = readSlot(ThemeColorSlot.Background)

/** Secondary, muted text. */
val ThemeColors2.textMuted: Color get() = readSlot(ThemeColorSlot.TextMuted)

/** Plain foreground: primary text. */
val ThemeColors2.foreground: Color get() = textPrimary

/** The title bar's surface. */
val ThemeColors2.titleBar: Color get() = readSlot(ThemeColorSlot.Surface)

/** Rules and dividers. */
val ThemeColors2.divider: Color get() = readSlot(ThemeColorSlot.Divider)

/** The live indicator's dot and label. */
val ThemeColors2.live: Color get() = readSlot(ThemeColorSlot.Danger)

/** The live indicator's label on hover. */
val ThemeColors2.liveHover: Color get() = readSlot(ThemeColorSlot.McpvpAccent)

/** A count badge's fill. */
val ThemeColors2.badge: Color get() = readSlot(ThemeColorSlot.Accent)

/** A count badge's fill, as the rail names it. */
val ThemeColors2.badgeBackground: Color get() = badge

/** Text on a count badge. */
val ThemeColors2.badgeText: Color get() = readSlot(ThemeColorSlot.TextOnAccent)

/** A chip's fill. */
val ThemeColors2.chip: Color get() = readSlot(ThemeColorSlot.SurfaceRaised)

/** A chip's border. */
val ThemeColors2.chipBorder: Color get() = divider

/** An idle icon. */
val ThemeColors2.iconInactive: Color get() = textMuted

/** An icon under the pointer. */
val ThemeColors2.iconSecondary: Color get() = textPrimary

/** The border of a success-styled control. */
val ThemeColors2.successBorder: Color get() = readSlot(ThemeColorSlot.Success)

/** True when the palette's background is dark. */
val ThemeColors2.isDark: Boolean get() = ColorUtils.luminance(background) < 0.5
