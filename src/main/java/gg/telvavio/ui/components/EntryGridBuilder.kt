/*
 * Lays out a horizontal row of clickable slots, one per entry, inside the current ComponentScope.
 * Each slot is a group that holds texture layers, a shade, a fill drawn only in dark themes, a
 * label with a drop shadow and, when selected, a frame with a check badge. Every position and size
 * is given in unscaled units and passed through scale with density. Layers stack upward from
 * baseZ, with textures at +1, shade and fill at +2, shadow at +3, label at +4 and the selection
 * frame at +5.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorAlpha
import gg.telvavio.ui.ColorCache
import gg.telvavio.ui.ColorMath as ColorMath2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

fun ComponentScope.addEntryItems(
    prefix: String,
    entries: List<MenuEntry5>,
    baseX: Int,
    baseY: Int,
    slotWidth: Int,
    slotHeight: Int,
    gap: Int,
    density: Float,
    onClickAction: String,
    tooltipText: String? = null,
    baseZ: Int = 9,
) {
    val dark = theme.isDark
    // Only dark themes get an overlay value of 0. When it is null, the texture, shade and shadow
    // layers skip their overlay call.
    val darkOverlay = if (dark) TextValue.Factory.literal(0f) else null
    // The badge is 24 only for slots taller than 32, so a slot height of exactly 32 gets 16.
    val badgeSize = if (slotHeight > 32) 24 else 16
    entries.forEachIndexed { index, entry ->
        val slotId = "$prefix-${entry.item.key}"
        val fillColor = if (entry.selected) {
            // Mixes 12% accent into the surface colour. The result is used only by the dark-theme
            // fill and the dark label tint.
            ColorMath2.mix(theme.surface, theme.accent, 0.12f)
        } else {
            theme.surface
        }

        group(slotId) {
            onClick(entry.onClick)
            selected(TextValue.Factory.literal(entry.selected))
            bounds {
                // Slots are laid out left to right by index. For example, index 2 with width 100
                // and gap 8 gives x 216 before density is applied.
                left(scale(density, baseX + index * (slotWidth + gap)))
                top(scale(density, baseY))
                width(scale(density, slotWidth))
                height(scale(density, slotHeight))
            }
            style {
                background(TextValue.Factory.literal(Color.transparent))
                border(theme.border, 1)
                cornerRadius(8f * density)
                // Clipping keeps the last tile, which may run past the slot's right edge, inside
                // the slot.
                clipContent(true)
                zIndex(baseZ)
            }
            component {
                // The button id is built from onClickAction and the item key, not from the slot
                // id.
                id("$onClickAction.${entry.item.key}")
                tooltip(tooltipText)
                kind(ComponentKind.Button)
            }

            // Tiled items repeat a square texture across the slot; others use a single texture.
            val tileWidth = if (entry.item.tiled) slotHeight else slotWidth
            // This is ceiling division. A tiled slot of width 100 and height 40 gets tiles 40
            // wide, and (100+39)/40 gives 3 tiles. A non-tiled slot always gets exactly 1.
            val tileCount = (slotWidth + tileWidth - 1) / tileWidth
            for (tile in 0 until tileCount) {
                // The first tile keeps the plain texture id, so a single-texture slot has no
                // numeric suffix.
                layer(if (tile == 0) "$slotId-texture" else "$slotId-texture-$tile") {
                    imageSource(TextValue.Factory.literal(entry.item.texture))
                    bounds {
                        left(scale(density, tile * tileWidth))
                        width(scale(density, tileWidth))
                        height(scale(density, slotHeight))
                    }
                    style {
                        zIndex(baseZ + 1)
                        darkOverlay?.let { overlay(it) }
                    }
                    component {
                        fit(ImageFit.Cover)
                        wrap(false)
                    }
                }
            }

            // The shade covers the whole slot, and selected and unselected slots get different
            // alpha colours.
            child("$slotId-shade") {
                bounds {
                    width(scale(density, slotWidth))
                    height(scale(density, slotHeight))
                }
                style {
                    background(
                        TextValue.Factory.literal(
                            if (entry.selected) {
                                ColorAlpha.alpha(theme, Color(285212672L))
                            } else {
                                ColorAlpha.alpha(theme, Color(855638016L))
                            },
                        ),
                    )
                    zIndex(baseZ + 2)
                    darkOverlay?.let { overlay(it) }
                }
            }

            if (dark) {
                // The fill is drawn only in dark themes, at the same z as the shade. It carries
                // fillColor, and its border switches to the accent colour when the entry is
                // selected.
                child("$slotId-fill") {
                    bounds {
                        width(scale(density, slotWidth))
                        height(scale(density, slotHeight))
                    }
                    style {
                        background(TextValue.Factory.literal(fillColor))
                        border(if (entry.selected) theme.accent else theme.border, 1)
                        cornerRadius(8f * density)
                        zIndex(baseZ + 2)
                    }
                }
            }

            // The shadow copy is drawn one unit down and right, below the label itself.
            for (shadow in listOf(true, false)) {
                // The shadow is built first and sits one z level below the label, offset by one
                // scaled unit.
                textChild(if (shadow) "$slotId-shadow" else "$slotId-label") {
                    text(TextValue.Factory.literal(entry.label))
                    bounds {
                        left(scale(density, if (shadow) 1 else 0))
                        top(scale(density, if (shadow) 1 else 0))
                        width(scale(density, slotWidth))
                        height(scale(density, slotHeight))
                    }
                    style {
                        color(
                            TextValue.Factory.literal(
                                if (shadow) {
                                    ColorAlpha.alpha(theme, Color.black)
                                } else if (dark) {
                                    // In dark themes the label is tinted against fillColor, so
                                    // selected and unselected slots can differ. Light themes use a
                                    // fixed tone of white.
                                    ColorCache.tint(theme.tintBase, fillColor, theme.contrast)
                                } else {
                                    ColorAlpha.tone(theme, Color.white)
                                },
                            ),
                        )
                        zIndex(if (shadow) baseZ + 3 else baseZ + 4)
                        // Of the two text copies, only the shadow receives the dark overlay.
                        if (shadow && darkOverlay != null) {
                            overlay(darkOverlay)
                        }
                    }
                    component {
                        multiline(false)
                        fontSize(21f * density)
                        textStyle(TextStyle.Button)
                        textAlign(Alignment.Center)
                        verticalAlign(Alignment2.Center)
                        overflow(Overflow.Truncate)
                    }
                }
            }

            if (entry.selected) {
                // The frame covers the whole slot, and the badge sits 6 units in from the right
                // edge, centred vertically. For example, width 100, height 40 and badge 24 give a
                // badge at x 70, y 8.
                buildTwoPanelLayout(
                    "$slotId-selection-frame",
                    "$slotId-selected-badge",
                    "$slotId-selected-check",
                    0,
                    0,
                    slotWidth,
                    slotHeight,
                    slotWidth - badgeSize - 6,
                    (slotHeight - badgeSize) / 2,
                    8f * density,
                    density,
                    badgeSize,
                    baseZ + 5,
                    if (dark) theme.accent else null,
                    if (dark) theme.accentInk else defaultCheckColor(),
                )
            }
        }
    }
}

/**
 * Multiplies a unit value by density, so 100 at density 1.5 becomes 150.
 */
private fun scale(density: Float, value: Int) = Dimension.Pixels(value * density)
