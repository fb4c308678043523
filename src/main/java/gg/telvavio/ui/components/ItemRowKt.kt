/*
 * Lays out one item row inside a ComponentScope along one of two paths. Rows with a drop label go
 * to buildCard. All other rows become a button-styled child holding a truncated name, an optional
 * detail line, a selection-toggle overlay and an art box that may hold an image. Every offset is a
 * fixed inset from the row width, scaled through dimension and density, so changing one inset
 * usually means adjusting the widths derived from it. In both paths an optional drag-source group
 * covering the same bounds is added last.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.ButtonArrangement
import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

fun buildItemRow(
    scope: ComponentScope,
    id: String,
    item: RowItem,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    density: Float,
    themeContext: ThemeContext,
) {
    // A drop label switches the row to the card layout, and none of the regular row is built for
    // it.
    if (item.dropLabel != null) {
        buildCard(scope, id, item, props, x, y, width, height, density, themeContext)
        // The drag source spans the whole row, is disabled, and is bound as a Button under the
        // drag-source path.
        item.dragSource?.let { icon ->
            scope.group("$id-drag-source") {
                leadingIcon(icon)
                enabled(TextValue.Factory.literal(false))
                bounds {
                    left(dimension(x, density))
                    top(dimension(y, density))
                    right(dimension(width, density))
                    bottom(dimension(height, density))
                }
                card {
                    applyBindings(props.withPathPrefix("drag-source", ComponentKind.Button), ComponentKind.Button)
                }
            }
        }
        // Returning here stops the regular row and a second drag-source group from also being
        // added.
        return
    }

    // Space kept free at the bottom of the art area for the detail line
    val detailOffset = if (item.detail != null) 26 else 0
    // The art box keeps a 24 inset on the left and 16 on the right. For width 300 the box is 260,
    // the image inside it 220, the toggle starts at 256 and the name gets 220. Widths are clamped
    // to at least 1 and the toggle's left edge to at least 0.
    val artBoxWidth = (width - 24 - 16).coerceAtLeast(1)
    val artWidth = (artBoxWidth - 40).coerceAtLeast(1)
    val selectedLeft = (width - 16 - 28).coerceAtLeast(0)
    val nameWidth = (selectedLeft - 24 - 12).coerceAtLeast(1)
    // Owned, unavailable and active rows all show as checked.
    val selected = item.unavailable || item.owned || item.active

    // Active takes precedence and gives the theme primary colour. Available unowned rows use the
    // item's accent, and owned or unavailable rows use the muted text colour.
    val accent = if (item.active) {
        scope.theme().primary()
    } else if (!item.unavailable && !item.owned) {
        item.accentColor
    } else {
        themeContext.muted()
    }
    val listStyle = ButtonStyle.Neutral

    scope.child(id) {
        label(TextValue.Factory.literal(""))
        style(listStyle)
        hoverStyle(listStyle)
        pressedStyle(listStyle)
        arrangement(ButtonArrangement.Normal)
        leadingIcon(item.trailingIcon)
        slotChecked(TextValue.Factory.literal(selected))
        bounds {
            left(dimension(x, density))
            top(dimension(y, density))
            right(dimension(width, density))
            bottom(dimension(height, density))
        }
        decoration {
            tint(TextValue.Factory.literal(Color.transparent))
            opacity(TextValue.Factory.literal(1f))
            // The accent border appears only on checked rows, and the rest use the theme border.
            border(if (selected) accent else theme().border(), 1)
            radius(16f * density)
            elevation(11)
        }
        card {
            applyBindings(props.copy(layer = null, widget = props.widget), ComponentKind.MarketplaceItem)
            // Only rows without a trailing icon are selectable, and that same icon is the row's
            // leading icon above.
            selectable(item.trailing == null)
        }

        addTextBlock(
            id = "$id-name",
            content = item.name,
            left = 24,
            top = 22,
            width = nameWidth,
            height = 34,
            size = TextStyle.Button,
            textColor = theme().onPrimary(),
            props = props.withPathPrefix("name"),
            density = density,
            fontSize = 12,
            alignment = Alignment.Start,
            overflow = Overflow.Truncate,
            lineHeight = 22f,
        )

        // Blank details are skipped, but any non-null detail has already shrunk the art area by
        // 26. The line sits 40 above the row bottom and spans the width less 24 on each side.
        item.detail?.takeIf { it.isNotBlank() }?.let { detail ->
            addTextBlock(
                id = "$id-detail",
                content = detail,
                left = 24,
                top = height - 40,
                width = width - 48,
                height = 20,
                size = TextStyle.Meta,
                textColor = themeContext.textSecondary,
                props = props.withPathPrefix("detail"),
                density = density,
                fontSize = 12,
                overflow = Overflow.Truncate,
            )
        }

        // The overlay is always visible and mirrors the row's checked state. Its 28 extents match
        // the 28 subtracted when computing selectedLeft.
        overlay("$id-selected") {
            slotChecked(TextValue.Factory.literal(selected))
            visible(TextValue.Factory.literal(true))
            bounds {
                left(dimension(selectedLeft, density))
                top(dimension(24, density))
                right(dimension(28, density))
                bottom(dimension(28, density))
            }
            decoration {
                background(TextValue.Factory.literal(listRowBackground(theme())))
                elevation(12)
            }
            card {
                applyBindings(props.withPathPrefix("selected", ComponentKind.Toggle), ComponentKind.Toggle)
            }
        }

        group("$id-art-box") {
            bounds {
                left(dimension(24, density))
                top(dimension(70, density))
                right(dimension(artBoxWidth, density))
                // With a detail line the box ends at 194 instead of 220, and the image below ends
                // at 158 instead of 184.
                bottom(dimension(220 - detailOffset, density))
            }
            decoration {
                background(TextValue.Factory.literal(themeContext.palette().accent()))
                border(shellBackground(theme()), 1)
                radius(10f * density)
                elevation(11)
            }
            card {
                applyBindings(props.withPathPrefix("art-box", ComponentKind.Card), ComponentKind.Card)
            }
            // The image is added only when an art path exists, and that path is both its text and
            // part of its binding path.
            item.artPath?.let { art ->
                image("$id-art") {
                    text(TextValue.Factory.literal(art))
                    bounds {
                        left(dimension(20, density))
                        top(dimension(18, density))
                        right(dimension(artWidth, density))
                        bottom(dimension(184 - detailOffset, density))
                    }
                    decoration {
                        fit(ImageFit.Contain)
                        opacity(TextValue.Factory.literal(1f))
                        elevation(12)
                    }
                    card {
                        applyBindings(props.withPathPrefix("art", ComponentKind.Card, art), ComponentKind.Card)
                        shadow(false)
                    }
                }
            }
        }
    }

    // This is added after the row child, so it is a sibling in scope rather than part of the row.
    item.dragSource?.let { icon ->
        scope.group("$id-drag-source") {
            leadingIcon(icon)
            enabled(TextValue.Factory.literal(false))
            bounds {
                left(dimension(x, density))
                top(dimension(y, density))
                right(dimension(width, density))
                bottom(dimension(height, density))
            }
            card {
                applyBindings(props.withPathPrefix("drag-source", ComponentKind.Button), ComponentKind.Button)
            }
        }
    }
}

/**
 * Gives the toggle overlay's background from the ListRow role, passing a fixed default value.
 */
private fun listRowBackground(theme: Theme): Color =
    theme.color(ColorRole.ListRow, 0xFF141516)

/**
 * Gives the art box border colour from the Shell role.
 */
internal fun shellBackground(theme: Theme): Color =
    theme.color(ColorRole.Shell, 0xFF2E3034)
