/*
 * Builds two UI trees with a ComponentScope: a circular emote wheel, and a detail panel that puts
 * a smaller wheel preview beside a scrollable emote list. The wheel places 4 or 6 pressable slots
 * around a ring center, using cosine and sine of each slot's angle. Each slot can add an image, a
 * name or tooltip, a remove button just outside the ring and a drop overlay, and rows below the
 * ring hold the page label, arrows or a retry button, allowance or locked text and a hint. All
 * positions are unscaled units passed through dimension(…, scale). Layers are offsets from the
 * caller's base layer, so later parts stack above the card.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.ButtonVariant
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.VerticalAlignment
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Draws the wheel inside a box of width by height placed at (0, top); every child position is
 * relative to that box, and the ring center is (wheelX, triggerLeft).
 */
fun ComponentScope.addEmoteWheel(
    id: String,
    config: EmoteWheelConfig,
    top: Int = 0,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    props: ComponentProps,
    layer: Int,
) {
    // Reserves 30 units for the allowance row when config.action is set, which pushes the page,
    // retry and hint rows down by the same amount.
    val actionPanelWidth = if (config.action != null) 30 else 0
    // Height left for the ring area after 100 units for the lower rows and the action panel, never
    // below 1; for example height 500 with an action gives 500 - 130 = 370.
    val inventoryWidth = (height - (100 + actionPanelWidth)).coerceAtLeast(1)
    // Ring radius: the smaller of 43% of the width and half of inventoryWidth minus 10, but at
    // least 64; width 360 and inventoryWidth 370 give min(155, 175) = 155.
    val size = min((width * 0.43f).roundToInt(), inventoryWidth / 2 - 10).coerceAtLeast(64)
    val wheelX = width / 2
    // Used as the ring's vertical center, so the ring spans from triggerLeft - size to triggerLeft
    // + size.
    val triggerLeft = inventoryWidth / 2
    // Side of each square slot, 64% of the radius but at least 56; size 155 gives 99.
    val wheelSize = (size * 0.64f).roundToInt().coerceAtLeast(56)
    // Side of the slot image, 8 smaller than the slot with a floor of 40; 99 gives 91, leaving a
    // 4-unit inset on each side.
    val wedgeSize = (wheelSize - 8).coerceAtLeast(40)

    box(id) {
        bounds {
            setX(dimension(0, scale))
            setY(dimension(top, scale))
            setWidth(dimension(width, scale))
            setHeight(dimension(height, scale))
        }
        card {
            applyTo(props, ComponentKind.Card)
        }
        style {
            setBackground(TextValue.Factory.literal(Color.ColorPalette.transparent))
            setLayer(layer)
        }
        // A 2*size square centered on the ring center; a corner radius of size*scale turns it into
        // a circle.
        box("$id-emote-wheel-ring") {
            bounds {
                setX(dimension(wheelX - size, scale))
                setY(dimension(triggerLeft - size, scale))
                setWidth(dimension(size * 2, scale))
                setHeight(dimension(size * 2, scale))
            }
            style {
                setBackground(TextValue.Factory.literal(Color.ColorPalette.transparent))
                setRadius(size * scale)
                setLayer(layer)
            }
            card {
                applyTo(props.withPathPrefix("ring", ComponentKind.Card), ComponentKind.Card)
            }
        }

        // Six wedges are used only when there are exactly six segments; any other count uses four,
        // and take drops segments past the fourth.
        val wedgeCount = if (config.segments.size == 6) 6 else 4
        val visibleSegments = config.segments.take(wedgeCount)
        visibleSegments.forEachIndexed { index, segment ->
            // Slots are laid out around the ring, starting at the top
            val angleRad = (-90.0 + index * WheelAssets.sliceAngle(wedgeCount)) * PI / 180.0
            // Slot centers sit at 70% of the ring radius, about 108 units from the center when
            // size is 155.
            val segmentRadius = size * 0.7
            // The trig offset gives the slot center, and subtracting half of wheelSize turns it
            // into the top-left corner; index 0 has cos(-90°) = 0, so its x is wheelX -
            // wheelSize/2.
            val segmentX = wheelX + (cos(angleRad) * segmentRadius).roundToInt() - wheelSize / 2
            val segmentY = triggerLeft + (sin(angleRad) * segmentRadius).roundToInt() - wheelSize / 2
            pressable("$id-emote-wheel-slot-$index") {
                setLabel(TextValue.Factory.literal(""))
                setAction(segment.icon)
                // The slot's selected state follows segment.selectable, which also picks the live
                // or still image and decides whether a remove button appears.
                setSelected(TextValue.Factory.literal(segment.selectable))
                bounds {
                    setX(dimension(segmentX, scale))
                    setY(dimension(segmentY, scale))
                    setWidth(dimension(wheelSize, scale))
                    setHeight(dimension(wheelSize, scale))
                }
                style {
                    // A plain tile in the theme's contrast overlay, so an empty slot shows.
                    setBackground(TextValue.Factory.literal(theme.contrastOverlay))
                    setBorder(palette().border(), 0f)
                    setHighlight(false)
                    setRadius(10f * scale)
                    setLayer(layer + 1)
                }
                // The slot's card tooltip is segment.id, the same text shown as the name or in the
                // detached tooltip.
                card {
                    applyTo(
                        props.withPathPrefix("slot.$index", ComponentKind.Button).copy(tooltip = segment.id),
                        ComponentKind.Button,
                    )
                }

                // With a null label the slot has no image, only its name text if visible.
                val imageRef = segment.label
                if (imageRef != null) {
                    image("$id-emote-wheel-slot-$index-image") {
                        // Selectable segments get WheelAssets.liveAssetPath and all others get
                        // stillAssetPath for the same reference.
                        setSource(TextValue.Factory.literal(if (segment.selectable) WheelAssets.liveAssetPath(imageRef) else WheelAssets.stillAssetPath(imageRef)))
                        bounds {
                            // Centers the image in the slot: (99 - 91) / 2 = 4 units from each
                            // edge with the example sizes.
                            setX(dimension((wheelSize - wedgeSize) / 2, scale))
                            setY(dimension((wheelSize - wedgeSize) / 2, scale))
                            setWidth(dimension(wedgeSize, scale))
                            setHeight(dimension(wedgeSize, scale))
                        }
                        style {
                            setImageFit(ImageFit.Contain)
                            setLayer(layer + 2)
                        }
                        card {
                            applyTo(props.withPathPrefix("slot.$index.image", ComponentKind.Card, imageRef), ComponentKind.Card)
                        }
                    }
                }

                // The name is a 16-unit strip near the slot's bottom, inset 3 units from each
                // side; segments that are not visible get the tooltip below instead.
                if (segment.visible) {
                    addStyledText("$id-emote-wheel-slot-$index-name",
                        segment.id,
                        3,
                        wheelSize - 20,
                        wheelSize - 6,
                        16,
                        TextStyle.Meta, palette().textPrimary(), props.withPathPrefix("slot.$index.name"), scale, layer + 3, overflow = Overflow.Truncate, alignment = Alignment.Center, fontSize = 10f)
                }
            }

            // The tooltip needs a non-empty tooltip field and a non-blank id, yet it displays
            // segment.id, anchored to the slot rectangle and limited to the wheel's width.
            if (!segment.visible && segment.tooltip.isNotEmpty() && segment.id.isNotBlank()) {
                addTooltip(
                    "$id-emote-wheel-slot-$index-tooltip",
                    segment.id,
                    anchorId = "$id-emote-wheel-slot-$index",
                    anchorRect = Rect(segmentX, segmentY, wheelSize, wheelSize),
                    area = TooltipArea(0, width),
                    style = TooltipStyle(
                        TextStyle.Body,
                        backgroundColor = palette().accent(),
                        singleLine = false,
                    ),
                    layout = TooltipLayout(maxWidth = 240),
                    props = props.withPathPrefix("slot.$index.tooltip", ComponentKind.Tooltip),
                    scale = scale,
                    theme = theme,
                    layer = layer + 24,
                    visible = true,
                )
            }
            // A remove button is added only when hoverIcon is set and the segment is selectable;
            // otherwise iconId is null and nothing is drawn.
            val hoverIcon = segment.hoverIcon
            if (hoverIcon != null) {
                val iconId = if (segment.selectable) hoverIcon else null
                if (iconId != null) {
                    // Side of the round remove button in unscaled units.
                    val archiveSize = 22
                    // The remove button sits just outside the ring, near the end of the slot's slice
                    val centerAngle = angleRad + (WheelAssets.sliceAngle(wedgeCount) / 2 - 4f) * PI / 180.0
                    // Puts the button's center 2 units plus half its size beyond the ring edge, so
                    // its inner edge sits 2 units outside the circle.
                    val radius = size + 2 + archiveSize / 2
                    // Same corner calculation as the slot, but along centerAngle, which is half a
                    // slice past the slot angle minus 4 degrees.
                    val renderX = wheelX + (cos(centerAngle) * radius).roundToInt() - archiveSize / 2
                    val archiveY = triggerLeft + (sin(centerAngle) * radius).roundToInt() - archiveSize / 2
                    // Added to the wheel box rather than inside the slot, so its coordinates are
                    // in wheel space like the slot's own.
                    pressable("$id-emote-wheel-slot-$index-remove") {
                        setLabel(TextValue.Factory.literal(""))
                        setAction(iconId)
                        bounds {
                            setX(dimension(renderX, scale))
                            setY(dimension(archiveY, scale))
                            setWidth(dimension(archiveSize, scale))
                            setHeight(dimension(archiveSize, scale))
                        }
                        style {
                            setBackground(TextValue.Factory.literal(palette().contrastText()))
                            // A corner radius of half the side makes the button a circle.
                            setRadius(archiveSize / 2f * scale)
                            setFadedBorder(palette().accent(), 0.18f, 0.3f)
                            setLayer(layer + 4)
                        }
                        card {
                            applyTo(
                                props.withPathPrefix("slot.$index.remove", ComponentKind.Button).copy(tooltip = config.removeLabel),
                                ComponentKind.Button,
                            )
                        }
                        // A 12-unit icon at a 5-unit inset sits centered in the 22-unit button (5
                        // + 12 + 5).
                        image("$id-emote-wheel-slot-$index-remove-icon") {
                            setSource(TextValue.Factory.literal("asset.launcher.ui.close"))
                            bounds {
                                setX(dimension(5, scale))
                                setY(dimension(5, scale))
                                setWidth(dimension(12, scale))
                                setHeight(dimension(12, scale))
                            }
                            style {
                                setImageFit(ImageFit.Contain)
                                setTint(TextValue.Factory.literal(palette().accent()))
                                setLayer(layer + 5)
                            }
                        }
                    }
                }
            }

            // The drop pressable covers exactly the slot rectangle and cannot take focus.
            val dropIcon = segment.pressedIcon
            if (dropIcon != null) {
                pressable("$id-emote-wheel-slot-$index-drop") {
                    setAction(dropIcon)
                    setFocusable(TextValue.Factory.literal(false))
                    bounds {
                        setX(dimension(segmentX, scale))
                        setY(dimension(segmentY, scale))
                        setWidth(dimension(wheelSize, scale))
                        setHeight(dimension(wheelSize, scale))
                    }
                    card {
                        applyTo(props.withPathPrefix("slot.$index.drop", ComponentKind.Button), ComponentKind.Button)
                    }
                }
            }
        }

        // The center caption shows the id of the first selectable visible segment; none
        // selectable, or a null id, means no caption.
        val activeSegment = visibleSegments.firstOrNull { it.selectable }
        // A 104 by 20 box whose left edge is 52 units left of wheelX, so it is centered on the
        // ring center.
        activeSegment?.id?.let { label ->
            addStyledText("$id-selected-name", label, wheelX - 52, triggerLeft - 10, 104, 20, TextStyle.Button, palette().textPrimary(), props.withPathPrefix("selected.name"), scale, layer + 2, overflow = Overflow.Truncate, alignment = Alignment.Center, alignment2 = VerticalAlignment.Center, fontSize = 12f)
        }

        // Counts enabled slots with a floor of 1, so the default label never reads "x / 0".
        val visibleCount = config.slots.count { it.enabled }.coerceAtLeast(1)
        // A blank config.label falls back to a 1-based page label; count 0 with three enabled
        // slots gives "1 / 3".
        val label = config.label.ifBlank { "${config.count + 1} / $visibleCount" }
        // Height of the page row, also used as the arrow buttons' width.
        val zone = 34
        // The page row starts 24 units below the ring area plus any action panel; inventoryWidth
        // 370 with an action gives 424.
        val wheelBottom = inventoryWidth + 24 + actionPanelWidth
        addStyledText("$id-page-label", label, wheelX - 40, wheelBottom, 80, zone, TextStyle.Button, palette().textPrimary(), props.withPathPrefix("page.label"), scale, layer + 2, alignment = Alignment.Center, alignment2 = VerticalAlignment.Center, fontSize = 13f)

        // Arrows appear only without activeIcon; with one, the retry button is drawn instead near
        // the same row.
        val showArrows = config.activeIcon == null
        if (showArrows) {
            // Previous sits 48 + 34 units left of center and next 48 units right, leaving a
            // 96-unit gap for the 80-unit page label; an arrow with a null action is disabled.
            listOf(
                Triple("previous", "\u2039", config.previousAction),
                Triple("next", "\u203a", config.nextAction),
            ).forEachIndexed { navIndex, (name, symbol, navAction) ->
                addButton(
                    "$id-$name",
                    TextValue.Factory.literal(symbol),
                    navAction,
                    ButtonVariant.NeutralSmall,
                    enabled = TextValue.Factory.literal(navAction != null),
                    size = ButtonSize.Small,
                    square = true,
                    scale = scale,
                    theme = theme,
                    props = props.withPathPrefix(name, ComponentKind.Button),
                    layer = layer + 2,
                    padding = 0,
                    fontSize = 20f,
                    bounds = {
                        setX(dimension(if (navIndex == 0) wheelX - 48 - zone else wheelX + 48, scale))
                        setY(dimension(wheelBottom, scale))
                        setWidth(dimension(zone, scale))
                    },
                )
            }
        }

        // The allowance badge and the locked-pages text below are exclusive: one needs
        // config.action and the other needs it null.
        config.action?.let { action ->
            addAllowance("$id-allowance", action, width, inventoryWidth + 2, scale, props.withPathPrefix("allowance", ComponentKind.Badge), layer + 2)
        }
        if (config.action == null) {
            // The locked text is shown only when trigger is non-null, in a strip 12 units in from
            // each side.
            config.trigger?.let { lockedText ->
                addStyledText("$id-locked-pages",
                    lockedText,
                    12,
                    inventoryWidth + 3,
                    width - 24,
                    18,
                    TextStyle.Meta, palette().mutedText(), props.withPathPrefix("locked.pages"), scale, layer + 2, overflow = Overflow.Truncate, alignment = Alignment.Center, fontSize = 10f)
            }
        }

        // The hint shows soundId when set, otherwise title.
        val footerLabel = config.soundId ?: config.title
        // The hint sits 64 units below the ring area plus any action panel, below the page row.
        addStyledText("$id-hint", footerLabel, 16, inventoryWidth + 64 + actionPanelWidth, width - 32, 34, TextStyle.Meta, palette().mutedText(), props.withPathPrefix("hint"), scale, layer + 2, overflow = Overflow.Truncate, alignment = Alignment.Center, fontSize = 11f)

        // The retry button is 96 units wide, centered horizontally, labelled with
        // config.description, and fires activeIcon.
        config.activeIcon?.let { activeIcon ->
            addButton(
                "$id-retry",
                TextValue.Factory.literal(config.description),
                activeIcon,
                ButtonVariant.NeutralSmall,
                size = ButtonSize.Small,
                scale = scale,
                theme = theme,
                props = props.withPathPrefix("retry", ComponentKind.Button),
                layer = layer + 2,
                bounds = {
                    setX(dimension((width - 96) / 2, scale))
                    setY(dimension(inventoryWidth + 26 + actionPanelWidth, scale))
                    setWidth(dimension(96, scale))
                },
            )
        }
    }
}

/**
 * Lays out a panel at (24, 88) with a wheel preview on the left and an emote list on the right,
 * sharing the same config.
 */
fun ComponentScope.addDetailPanel(
    id: String,
    config: EmoteWheelConfig,
    props: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    scrollOffset: TextValue<Float>,
    layer: Int,
) {
    box(id) {
        bounds {
            setX(dimension(24, scale))
            setY(dimension(88, scale))
            setWidth(dimension(width, scale))
            setHeight(dimension(height, scale))
        }
        card {
            applyTo(props, ComponentKind.DetailPanel)
        }
        // The panel's own raised surface, which the small wheel, its page row and the list lie on.
        style {
            setBackground(TextValue.Factory.literal(theme.surfaceRaised))
            setRadius(12f * scale)
            setLayer(layer)
        }

        // Preview width is half the panel minus 12, capped at 360; width 800 gives 360, width 500
        // gives 238.
        val wheelHeight = min(360, width / 2 - 12)
        // The preview receives the full panel height, so its ring area is measured from that
        // height, not from its width.
        addEmoteWheel("$id-preview", config,
            width = wheelHeight,
            height = height,
            scale = scale,
            theme = theme,
            props = props.withPathPrefix("preview"),
            layer = layer)

        // The list starts 24 units right of the preview and takes the rest of the width, at least
        // 1; width 800 gives listWidth 384 and detailWidth 416.
        val listWidth = wheelHeight + 24
        val detailWidth = (width - listWidth).coerceAtLeast(1)
        addStyledText("$id-inventory-title", config.subtitle, listWidth, 0, detailWidth, 32, TextStyle.Button, palette().textPrimary(), props.withPathPrefix("inventory.title"), scale, layer, fontSize = 14f)

        // The empty message appears only with no labels; the scroll list is still added, with
        // content height 0.
        if (config.labels.isEmpty()) {
            addStyledText(
                "$id-inventory-empty",
                config.tooltip,
                listWidth,
                48,
                detailWidth,
                48,
                TextStyle.Meta, palette().mutedText(), props.withPathPrefix("inventory.empty"), scale, layer, overflow = Overflow.Truncate)
        }

        // Each row uses 72 units, 64 for the row and 8 of gap; contentHeight is multiplied by
        // scale here because it does not go through dimension.
        addScrollList(
            "$id-inventory",
            props.withPathPrefix("inventory", ComponentKind.List),
            scrollOffset,
            contentHeight = config.labels.size * 72f * scale,
            layer = layer,
            bounds = {
                setX(dimension(listWidth, scale))
                setY(dimension(46, scale))
                setWidth(dimension(detailWidth, scale))
                setHeight(dimension(height - 46, scale))
            },
        ) {
            // Row y is labelIndex * 72 within the list content, and every child id includes
            // label.id.
            config.labels.forEachIndexed { labelIndex, label ->
                pressable("$id-emote-${label.id}") {
                    setLabel(TextValue.Factory.literal(""))
                    setAction(label.icon)
                    bounds {
                        setX(dimension(0, scale))
                        setY(dimension(labelIndex * 72, scale))
                        setWidth(dimension(detailWidth, scale))
                        setHeight(dimension(64, scale))
                    }
                    style {
                        setBackground(TextValue.Factory.literal(theme.colors().cardBackground()))
                        setRadius(8f * scale)
                        setLayer(layer + 1)
                    }
                    card {
                        applyTo(props.withPathPrefix("emote.${label.id}", ComponentKind.Button).copy(tooltip = label.name), ComponentKind.Button)
                        // A label with a null icon gets a disabled row that still renders its
                        // image and text.
                        setDisabled(label.icon == null)
                    }

                    // The optional 48-unit image sits 8 units inside the row's top-left corner.
                    label.image?.let { imagePath ->
                        image("$id-emote-${label.id}-image") {
                            setSource(TextValue.Factory.literal(imagePath))
                            bounds {
                                setX(dimension(8, scale))
                                setY(dimension(8, scale))
                                setWidth(dimension(48, scale))
                                setHeight(dimension(48, scale))
                            }
                            style {
                                setImageFit(ImageFit.Contain)
                                setLayer(layer + 2)
                            }
                        }
                    }

                    // Text starts at x 66 (8 inset + 48 image + 10 gap) and ends 10 units before
                    // the row's right edge.
                    addStyledText("$id-emote-${label.id}-name", label.name, 66, 12, detailWidth - 76, 24, TextStyle.Body, palette().textPrimary(), props.withPathPrefix("emote.${label.id}.name"), scale, layer + 2, overflow = Overflow.Truncate, fontSize = 14f)
                    // A null action shows as an empty second line instead of removing the text
                    // element.
                    addStyledText("$id-emote-${label.id}-action", label.action.orEmpty(), 66, 37, detailWidth - 76, 20, TextStyle.Meta, palette().mutedText(), props.withPathPrefix("emote.${label.id}.action"), scale, layer + 2, overflow = Overflow.Truncate, fontSize = 11f)
                }
                // The drag source is a sibling that covers the same 64-unit row rectangle, cannot
                // take focus, and exists only when dragIcon is set.
                label.dragIcon?.let { dragIcon ->
                    pressable("$id-emote-${label.id}-drag-source") {
                        setAction(dragIcon)
                        setFocusable(TextValue.Factory.literal(false))
                        bounds {
                            setX(dimension(0, scale))
                            setY(dimension(labelIndex * 72, scale))
                            setWidth(dimension(detailWidth, scale))
                            setHeight(dimension(64, scale))
                        }
                        card {
                            applyTo(props.withPathPrefix("emote.${label.id}.drag-source", ComponentKind.Button), ComponentKind.Button)
                        }
                    }
                }
            }
        }
    }
}
