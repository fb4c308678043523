/*
 * The UI library the navigation rail colours itself from: a colour theme with a section per
 * launcher configuration. The launcher section's accent is the theme's accent, the MCPVP
 * section's the MCPVP accent; both select with the theme's selection colour.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColorSlot

/** The rail's UI library: the colour theme ([Theme]) under the rail's name. */
typealias UiLibrary = Theme

/** One launcher configuration's colours: its [accent] and the [selection] fill. */
data class LibrarySection(val accent: Color, val selection: Color)

/** The launcher's own section. */
val UiLibrary.launcher: LibrarySection
    get() = LibrarySection(palette.readSlot(ThemeColorSlot.Accent), palette.readSlot(ThemeColorSlot.Selection))

/** The MCPVP section. */
val UiLibrary.mcpvp: LibrarySection
    get() = LibrarySection(palette.readSlot(ThemeColorSlot.McpvpAccent), palette.readSlot(ThemeColorSlot.Selection))
