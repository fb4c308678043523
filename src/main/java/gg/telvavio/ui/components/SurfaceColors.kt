/*
 * The surfaces section of a Dawn theme manifest: the colours of the workspace, panels, list rows,
 * art and preview backdrops and item slots, each read by DawnThemeManifestParser.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Theme2

/**
 * Surface colours of one Dawn theme; every key of the manifest section is required.
 */
data class SurfaceColors(
    val workspaceOverlay: Color,
    val workspaceFrameAccent: Color,
    val panel: Color,
    val panelFrameAccent: Color,
    val panelHigh: Color,
    val listRow: Color,
    val selectedListRow: Color,
    val artBackdrop: Color,
    val previewBackdrop: Color,
    val slot: Color,
    val selectedSlot: Color,
    val background: Color = Theme2.default.surface,
    val border: Color = Theme2.default.surfaceAlt,
    val text: Color = Theme2.default.text,
)
