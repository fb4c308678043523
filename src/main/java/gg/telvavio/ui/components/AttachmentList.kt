/*
 * Lays out attachments as one horizontal row of 64-unit cards spaced 72 units apart. measureHeight
 * gives the row's fixed height, and renderAttachments builds one group per attachment holding an
 * optional image, progress bar and remove button. Every offset and size passes through dimension
 * with s, so the whole row scales together. Draw order climbs from z to z+5, so later parts sit
 * above earlier ones.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/**
 * Height does not grow with the count because renderAttachments draws a single row at one y; 72
 * covers the 64-unit card, and an empty list takes no space.
 */
public fun measureHeight(attachments: List<Attachment>): Int {
    if (attachments.isEmpty()) return 0
    return 72
}

public fun renderAttachments(
    root: ComponentScope,
    path: String,
    attachments: List<Attachment>,
    parent: ComponentScope2,
    x: Int,
    y: Int,
    w: Int,
    s: Float,
    theme: Theme,
    z: Int
) {
    // Each attachment takes a 72-unit slot; only as many as fit in the width are shown.
    val per = ((w + 8) / 72).coerceAtLeast(1)
    // With the card 64 wide and the gap 8, adding 8 lets the last card skip its gap: w = 136 gives
    // 144 / 72 = 2 cards ending exactly at 136, while w = 0 still shows one card. Extra
    // attachments are dropped, not wrapped.
    for ((i, att) in attachments.take(per).withIndex()) {
        val ax = x + i * 72
        // Every child id is built from this, so attachment ids must be unique within the list to
        // keep the groups distinct.
        val at = "$path-attachment-${att.id}"
        val radius = 16f * s
        root.group(at) {
            bounds {
                left(dimension(ax, s))
                top(dimension(y, s))
                width(dimension(64, s))
                height(dimension(64, s))
            }
            style {
                color(TextValue.Factory.literal(theme.colors().text()))
                size(radius)
                bold(true)
                val palette = theme.colors()
                font(palette.muted(), s)
                // Base layer; the image, progress track, progress fill, remove button and its icon
                // take z+1 through z+5 in that order.
                order(z)
            }
            card {
                applyTo(
                    this,
                    parent.createSpec(
                        id = "composer.attachment.${att.id}",
                        kind = ComponentKind.Card,
                    ),
                    ComponentKind.Card
                )
            }
            if (att.imageUrl != null) {
                // Local copy, so the non-null url is used inside the nested builders.
                val url = att.imageUrl
                image("$at-image") {
                    text(TextValue.Factory.literal(url))
                    bounds {
                        left(dimension(0, s))
                        top(dimension(0, s))
                        width(dimension(64, s))
                        height(dimension(64, s))
                    }
                    style {
                        fit(ImageFit.Cover)
                        size(radius)
                        order(z + 1)
                        // The image is dimmed to 0.55 whenever progress is set and drawn at full
                        // opacity otherwise.
                        alpha(TextValue.Factory.literal(if (att.progress != null) 0.55f else 1f))
                    }
                    card {
                        applyTo(
                            this,
                            parent.createSpec(
                                id = "composer.attachment.${att.id}.image",
                                kind = ComponentKind.Card,
                                imageUrl = url,
                            ),
                            ComponentKind.Card
                        )
                        fit(ImageFit.Cover)
                    }
                }
            }
            val progress = att.progress
            if (progress != null) {
                // The track spans 8 to 56 across and 52 to 56 down, leaving an 8-unit margin on
                // each side of the 64-unit card.
                val barWidth = 48
                node("$at-progress-track") {
                    bounds {
                        left(dimension(8, s))
                        top(dimension(52, s))
                        width(dimension(barWidth, s))
                        height(dimension(4, s))
                    }
                    style {
                        color(TextValue.Factory.literal(theme.colorFor(ColorRole2.ScrimHalf, 0x66000000L)))
                        size(2f * s)
                        order(z + 2)
                    }
                }
                node("$at-progress") {
                    bounds {
                        left(dimension(8, s))
                        top(dimension(52, s))
                        // The fill is clamped so it always stays visible: progress 0.5 gives 24;
                        // progress 0 becomes 0.05, so 2.4 truncates to 2 and is raised to 4;
                        // anything above 1 stops at the full 48.
                        width(dimension((barWidth * progress.coerceIn(0.05f, 1f)).toInt().coerceAtLeast(4), s))
                        height(dimension(4, s))
                    }
                    style {
                        color(TextValue.Factory.literal(palette().accent()))
                        size(2f * s)
                        order(z + 3)
                    }
                }
            }
            val removeIcon = att.removeIcon
            if (removeIcon != null) {
                // An 18-unit button at 42,4 ends at 60, so it sits in the card's top-right corner
                // with a 4-unit inset.
                node("$at-remove") {
                    icon(removeIcon)
                    bounds {
                        left(dimension(42, s))
                        top(dimension(4, s))
                        width(dimension(18, s))
                        height(dimension(18, s))
                    }
                    style {
                        color(TextValue.Factory.literal(theme.colorFor(ColorRole2.ScrimHalf, 0xCC000000L)))
                        size(9f * s)
                        border(palette().accent(), 0.12f, 0.2f)
                        order(z + 4)
                    }
                    card {
                        applyTo(
                            this,
                            parent.createSpec(
                                id = "composer.attachment.${att.id}.remove",
                                kind = ComponentKind.Button,
                            ),
                            ComponentKind.Button
                        )
                    }
                    // A 10-unit glyph inset 4 on each side centres exactly in the 18-unit button.
                    image("$at-remove-icon") {
                        text(TextValue.Factory.literal("asset.launcher.close.icon"))
                        bounds {
                            left(dimension(4, s))
                            top(dimension(4, s))
                            width(dimension(10, s))
                            height(dimension(10, s))
                        }
                        style {
                            order(z + 5)
                        }
                    }
                }
            }
        }
    }
}
