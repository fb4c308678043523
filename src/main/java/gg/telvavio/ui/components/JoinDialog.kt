/*
 * Lays out a fixed-width join modal whose content and height depend on the header's backdrop
 * variant. measureHeight predicts the total height from the same row counts and offsets that
 * renderJoinDialog uses, so both must change together. renderJoinDialog stacks the pieces in
 * order: a title bar with a close button, a divider, a hero card, a variant-specific middle
 * section, a footer divider and an action card. The private helpers receive the base scope and a
 * modal-relative position, and they scale every design unit through dimension(scale). renderFramed
 * supplies the 48-unit row frame that renderLineItem and renderOwnerSection share.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.IconSource as IconSpec
import gg.telvavio.ui.components.ButtonSize as IconLayout

/**
 * Returns the modal height in design units: a variant base plus 220 (100 + 24 + 96) for the header
 * and the footer. The Empty case grows 58 per row, less the final 10-unit gap. Three rows give 166
 * + 174 - 10 + 220 = 550, and two rows give 492. None gives 434, and Gradient or Url give 446, so
 * the footer rule at height - 96 always lands 24 units below the last content.
 */
fun measureHeight(header: ModalHeader): Int = when (header.backdrop) {
    Backdrop.Empty -> 166 + countFileRows(header) * 58 - 10
    Backdrop.None -> 214
    is Backdrop.Gradient, is Backdrop.Url -> 226
} + 100 + 24 + 96

/**
 * Counts the rows in the Empty layout: the owner row and the profile row are always present, and a
 * third row is added only when options exist.
 */
private fun countFileRows(header: ModalHeader): Int =
    2 + if (header.options != null) 1 else 0

/**
 * Builds the whole modal inside scope under key, takes theme and scale from base, and runs
 * configure after the fixed width and height are assigned in the layout block.
 */
fun renderJoinDialog(
    scope: ComponentScope,
    key: String,
    header: ModalHeader,
    base: ComponentScope2,
    configure: BoundsBuilder.() -> Unit,
) {
    val scale = base.scale
    // The width is fixed at 760 and padded 28 units on each side, so contentW is 704. Every
    // horizontal offset below is derived from these values.
    val width = 760
    val padX = 28
    // This height must match the vertical offsets used further down, or the footer will overlap
    // the rows or leave a gap.
    val modalH = measureHeight(header)
    val contentW = width - padX * 2

    val spec = base.createSpec(
        "join",
        kind = ComponentKind.Modal,
        icon = header.icon?.key,
        role = ComponentKind2.Modal,
    )

    scope.modal(key) {
        layout {
            w = width.dimension(scale)
            h = modalH.dimension(scale)
            configure()
        }
        style {
            backgroundColor = TextValue.literal(palette.surface)
            border(palette.outline, 1)
            borderRadius = 16f * scale
            // The modal sits at layer 120. The rules are at 121, the content at 122–124, the close
            // button at 123 and the tooltip at 130, so later overlays stack above the body.
            zIndex = 120
        }
        semantics {
            applyTo(spec, ComponentKind.Modal)
            icon = header.icon?.key
        }

        // Hosting mark badge at top-left
        image("$key-icon") {
            src = TextValue.literal("asset.launcher.nav.hosting")
            layout {
                x = 28.dimension(scale)
                y = 26.dimension(scale)
                w = 28.dimension(scale)
                h = 28.dimension(scale)
            }
            style {
                contentMode = ImageFit.Contain
                tint = TextValue.literal(palette.textPrimary)
                zIndex = 122
            }
            semantics {
                applyTo(base.createSpec("join.icon", src = "asset.launcher.nav.hosting"))
                shadowEnabled = false
            }
        }
        // The title starts 42 units past the padding, just right of the 28-unit badge. Its width
        // of 704 - 42 - 52 = 610 ends at 680, clear of the close button at 692.
        addTextBlock(
            key = "$key-title",
            text = header.title,
            x = padX + 42,
            y = 20,
            width = contentW - 42 - 52,
            height = 40,
            style = TextStyle.Title,
            color = palette.textPrimary,
            properties = base.createSpec("join.title"),
            scale = scale,
            layer = 122,
            overflow = Overflow.Truncate,
            verticalAlignment = Alignment2.Center,
        )
        // Close button
        iconButton(
            "$key-close",
            TextValue.literal(""),
            header.icon,
            base,
            "join.close",
            ButtonStyle2.Neutral,
            enabled = TextValue.literal(header.icon != null),
            iconLayout = IconLayout.Row,
            icon = IconSpec.Asset("asset.launcher.ui.close", size = 18),
            size = 40,
            layer = 123,
            bounds = {
                x = (width - padX - 40).dimension(scale)
                y = 20.dimension(scale)
                w = 40.dimension(scale)
            },
        )
        // The tooltip is created only when there is a non-blank label. Its anchor rectangle
        // repeats the close button bounds (692, 20, 40 × 40), so both must change together.
        if (header.closeLabel.isNotBlank()) {
            tooltip(
                "$key-close-tooltip",
                TextValue.literal(header.closeLabel),
                anchorKey = "$key-close",
                anchorBounds = Rect(width - padX - 40, 20, 40, 40),
                range = HorizontalRange(0, width),
                properties = base.asOverlay("join.close.tooltip").createSpec(kind = ComponentKind.Tooltip),
                scale = scale,
                viewport = base.viewport,
                layer = 130,
            )
        }

        // The one-unit divider under the title bar sits at y 80, 20 units above the hero card.
        renderHeaderBand("$key-header-rule", 80, contentW, base)

        val artY = 100
        // The hero card is 150 units tall, which is why barY is artY + 150 = 250.
        renderProgressSection("$key-hero", header, base, padX, artY, contentW)

        val barY = artY + 150
        // The backdrop variant chooses the middle section. Empty and None show framed rows, while
        // Gradient and Url show a labelled progress bar 24 units below the hero.
        when (val bd = header.backdrop) {
            Backdrop.Empty, Backdrop.None -> {
                // Owner and file rows
                val row1Y = barY + 16
                renderOwnerSection("$key-owner", header, base, padX, row1Y, contentW)
                // Only Empty adds the profile row and the optional files row, 58 units apart. None
                // shows only the owner row, which matches the fixed 214 base in measureHeight.
                if (bd == Backdrop.Empty) {
                    val row2Y = row1Y + 58
                    renderLineItem(
                        key = "$key-profile",
                        icon = "asset.launcher.ui.layers",
                        label = header.headerText.copy(tag = "").summarize(header.description),
                        trailing = header.headerText.subtitle,
                        trailingColor = null,
                        base = base,
                        padX = padX,
                        y = row2Y,
                        width = contentW,
                    )
                    val files = header.options
                    if (files != null) {
                        val row3Y = row2Y + 58
                        // The files row has three styles. Compact dims the icon, the label and the
                        // trailing text to the muted colour. Dismissible tints only the icon with
                        // the hostile colour. Otherwise an upload icon is shown with an accent or
                        // hostile trailing colour.
                        if (files.compact) {
                            renderLineItem(
                                key = "$key-files",
                                icon = "asset.launcher.ui.alert-circle",
                                label = files.title,
                                trailing = files.description,
                                trailingColor = palette.muted,
                                base = base,
                                padX = padX,
                                y = row3Y,
                                width = contentW,
                                iconColor = palette.muted,
                                labelColor = palette.muted,
                            )
                        } else if (files.dismissible) {
                            renderLineItem(
                                key = "$key-files",
                                icon = "asset.launcher.ui.alert-circle",
                                label = files.title,
                                trailing = files.description,
                                trailingColor = null,
                                base = base,
                                padX = padX,
                                y = row3Y,
                                width = contentW,
                                iconColor = palette.hostile,
                            )
                        } else {
                            // When primary is set, a check image appears before the trailing text.
                            // Otherwise hasMark is set and a hostile-coloured badge is drawn at
                            // the same spot.
                            renderLineItem(
                                key = "$key-files",
                                icon = "asset.launcher.ui.upload",
                                label = files.title,
                                trailing = files.description,
                                trailingColor = if (files.primary) palette.accent else palette.hostile,
                                base = base,
                                padX = padX,
                                y = row3Y,
                                width = contentW,
                                mark = if (files.primary) "asset.launcher.ui.check" else null,
                                hasMark = !files.primary,
                            )
                        }
                    }
                }
            }

            is Backdrop.Gradient -> {
                // The gradient's start, end and angle fill the label, value and progress
                // parameters. The progress value is clamped inside renderProgressBar.
                renderProgressBar(
                    "$key-progress",
                    bd.start,
                    bd.end,
                    bd.angle,
                    base,
                    padX,
                    barY + 24,
                    contentW,
                )
            }

            is Backdrop.Url -> renderProgressBar(
                "$key-progress",
                bd.url,
                "",
                1f,
                base,
                padX,
                barY + 24,
                contentW,
            )
        }

        // Footer
        val footerY = modalH - 96
        // The footer rule sits 96 units above the bottom: a 24-unit gap, the 48-unit action card,
        // and 24 units below it.
        renderHeaderBand("$key-footer-rule", footerY, contentW, base)
        // Determine state display
        val inProgress = header.backdrop is Backdrop.Gradient || header.backdrop is Backdrop.Url
        val files = header.options
        // action is true when options exist, unless they are primary and not dismissible.
        val action = files != null && !(files.primary && !files.dismissible)
        // In progress, the badge is forced to Playing with no quote style. A Join badge loses its
        // quote style only when action holds. Any other case keeps the badge unchanged.
        val displayState = if (inProgress) {
            header.badge.copy(kind = JoinState.Playing, quoteStyle = null)
        } else if (action && header.badge.kind == JoinState.Join) {
            header.badge.copy(quoteStyle = null)
        } else {
            header.badge
        }
        // The button is at least 220 units wide. For example, a chip width of 250 gives btnW 266
        // and btnX 760 - 28 - 266 = 466, so the card stays right-aligned to the padding.
        val btnW = maxOf(220, measureChipWidth(displayState.label, 20) + 16)
        val btnX = width - padX - btnW
        val btnY = footerY + 24
        renderServerCard(
            "$key-action",
            displayState,
            base,
            "join.action",
            btnX,
            btnY,
            btnW,
            48,
            123,
        )
    }
}

/**
 * Draws a one-unit divider at layer 121. The x offset is fixed at 28, equal to the dialog's padX,
 * so callers set only y and width.
 */
private fun ComponentScope.renderHeaderBand(
    key: String,
    y: Int,
    width: Int,
    base: ComponentScope2,
) {
    box(key) {
        layout {
            x = 28.dimension(base.scale)
            this.y = y.dimension(base.scale)
            w = width.dimension(base.scale)
            h = 1.dimension(base.scale)
        }
        style {
            backgroundColor = TextValue.literal(palette.divider)
            zIndex = 121
        }
    }
}

/**
 * Draws the 150-unit hero card at the given position. The optional artwork, the shade and the
 * server icon are its children, stacked at layers 122–124.
 */
private fun ComponentScope.renderProgressSection(
    key: String,
    header: ModalHeader,
    base: ComponentScope2,
    padX: Int,
    y: Int,
    width: Int,
) {
    val artH = 150
    val s = base.scale

    box(key) {
        layout {
            x = padX.dimension(s)
            this.y = y.dimension(s)
            w = width.dimension(s)
            h = artH.dimension(s)
        }
        style {
            backgroundColor = TextValue.literal(palette.surfaceRaised)
            border(palette.divider, 1)
            borderRadius = 12f * s
            clipContent = true
            zIndex = 121
        }
        semantics {
            applyTo(base.createSpec("join.hero", kind = ComponentKind.Card), ComponentKind.Card)
        }

        val art = header.helpText
        // The artwork and its shade appear only when helpText is non-null. Without them, the
        // raised surface colour shows behind the icon.
        if (art != null) {
            image("$key-art") {
                src = TextValue.literal(art)
                layout {
                    w = width.dimension(s)
                    h = 150.dimension(s)
                }
                style {
                    contentMode = ImageFit.Cover
                    zIndex = 122
                }
                semantics {
                    applyTo(base.createSpec("join.hero.art", src = art))
                    shadowEnabled = false
                }
            }

            // Gradient overlay at bottom of hero
            box("$key-shade") {
                layout {
                    this.y = 70.dimension(s)
                    w = width.dimension(s)
                    h = 80.dimension(s)
                }
                style {
                    gradient(
                        withAlpha(palette.scrim, 0),
                        withAlpha(palette.scrim, 179),
                        Orientation.Vertical,
                    )
                    zIndex = 123
                }
            }
        }

        // Server icon container
        box("$key-icon") {
            layout {
                x = 18.dimension(s)
                this.y = 74.dimension(s)
                w = 58.dimension(s)
                h = 58.dimension(s)
            }
            style {
                backgroundColor = TextValue.literal(Color.Transparent)
                borderRadius = 10f * s
                clipContent = true
                zIndex = 124
            }
            image("$key-icon-image") {
                // A null footnote falls back to the bundled partner-server icon, so the icon image
                // always has a source.
                val icon = header.footnote ?: "asset.launcher.partner-server.fallback-icon"
                src = TextValue.literal(icon)
                layout {
                    w = 58.dimension(s)
                    h = 58.dimension(s)
                }
                style {
                    contentMode = ImageFit.Contain
                    zIndex = 124
                }
                semantics {
                    applyTo(base.createSpec("join.hero.icon", src = icon))
                    shadowEnabled = false
                }
            }
        }
    }
}

/**
 * Draws one framed 48-unit row: a tinted 20-unit icon, the label and trailing text from
 * renderLineLabels, and an optional mark image or badge. The colour parameters fall back to the
 * palette defaults when null.
 */
private fun ComponentScope.renderLineItem(
    key: String,
    icon: String,
    label: String,
    trailing: String,
    trailingColor: Color?,
    base: ComponentScope2,
    padX: Int,
    y: Int,
    width: Int,
    mark: String? = null,
    hasMark: Boolean = false,
    iconColor: Color? = null,
    labelColor: Color? = null,
) {
    val scale = base.scale
    renderFramed(key, base, padX, y, width) {
        image("$key-icon") {
            src = TextValue.literal(icon)
            layout {
                x = 16.dimension(scale)
                this.y = 14.dimension(scale)
                w = 20.dimension(scale)
                h = 20.dimension(scale)
            }
            style {
                contentMode = ImageFit.Contain
                tint = TextValue.literal(iconColor ?: palette.iconTint)
                zIndex = 123
            }
            semantics {
                applyTo(base.createSpec("join.line.icon", src = icon))
                shadowEnabled = false
                if (iconColor != null) {
                    border = BorderStyle(
                        fill = iconColor,
                        border = iconColor,
                    )
                }
            }
        }
        renderLineLabels(key, label, trailing, base, width, 48, trailingColor, labelColor)

        // Right mark (icon or badge), placed left of the trailing text
        val markX = width - 16 - (TextMeasurer.measureMedium(trailing, 15f) + 4) - 22
        // markX places the mark 22 units left of the trailing text. For a trailing text measuring
        // 60 on width 704, it gives 704 - 16 - 64 - 22 = 602, so the 18-unit mark ends at 620,
        // just before the text at 624.
        if (mark != null) {
            image("$key-mark") {
                src = TextValue.literal(mark)
                layout {
                    x = markX.dimension(scale)
                    this.y = 15.dimension(scale)
                    w = 18.dimension(scale)
                    h = 18.dimension(scale)
                }
                style {
                    contentMode = ImageFit.Contain
                    zIndex = 123
                }
                semantics {
                    applyTo(base.createSpec("join.line.mark", src = mark))
                    shadowEnabled = false
                    if (trailingColor != null) {
                        border = BorderStyle(
                            fill = trailingColor,
                            border = trailingColor,
                        )
                    }
                }
            }
        } else if (hasMark && trailingColor != null) {
            // The badge is drawn only when there is no mark image and a colour exists. It is
            // shifted 6 units right of markX and centred vertically at y 20.
            showBadge("$key-mark", trailingColor, true, markX + 6, 20, scale)
        }
    }
}

/**
 * Opens a 48-unit-tall raised card at the given offset and runs configure inside it, so the
 * children use offsets relative to the row.
 */
private fun ComponentScope.renderFramed(
    key: String,
    base: ComponentScope2,
    x: Int,
    y: Int,
    width: Int,
    configure: ComponentScope.() -> Unit,
) {
    // The fixed 48-unit height plus the 10-unit gap gives the 58-unit row step used by
    // renderJoinDialog and measureHeight.
    val h = 48
    val scale = base.scale
    box(key) {
        layout {
            this.x = x.dimension(scale)
            this.y = y.dimension(scale)
            this.w = width.dimension(scale)
            this.h = h.dimension(scale)
        }
        style {
            backgroundColor = TextValue.literal(palette.surfaceRaised)
            border(palette.divider, 1)
            borderRadius = 10f * scale
            zIndex = 122
        }
        semantics {
            applyTo(base.createSpec("join.line", kind = ComponentKind.Card), ComponentKind.Card)
        }
        configure()
    }
}

// ── Owner row ────────────────────────────────────────────────────

private fun ComponentScope.renderOwnerSection(
    key: String,
    header: ModalHeader,
    base: ComponentScope2,
    padX: Int,
    y: Int,
    width: Int,
) {
    val scale = base.scale
    renderFramed(key, base, padX, y, width) {
        box("$key-avatar") {
            val avatarSize = 24
            layout {
                x = 14.dimension(scale)
                this.y = 12.dimension(scale)
                w = avatarSize.dimension(scale)
                h = avatarSize.dimension(scale)
            }
            style {
                backgroundColor = TextValue.literal(palette.avatarBackground)
                borderRadius = 5f * scale
                clipContent = true
                zIndex = 123
            }
            image("$key-avatar-image") {
                // A missing avatar URL falls back to a bundled user icon, so the image source is
                // never null.
                val avatar = header.style.avatarUrl ?: "asset.launcher.social.user-square"
                src = TextValue.literal(avatar)
                layout {
                    w = 24.dimension(scale)
                    h = 24.dimension(scale)
                }
                style {
                    contentMode = ImageFit.Cover
                    zIndex = 124
                }
                semantics {
                    applyTo(base.createSpec("join.owner.avatar", src = avatar))
                    shadowEnabled = false
                }
            }
        }
        // The owner row uses the display name as the label and testTag as the trailing text, with
        // the default trailing colour.
        renderLineLabels(key, header.style.displayName, header.testTag, base, width, 48, null)

        // Status dot left of the trailing tag
        val ownerTagW = TextMeasurer.measureMedium(header.testTag, 15f) + 4
        // The status dot sits 16 units left of the trailing tag. A tag measuring 60 gives
        // ownerTagW 64 and x = 704 - 16 - 64 - 16 = 608.
        showBadge(
            "$key-dot",
            header.variant.statusColor(palette),
            false,
            width - 16 - ownerTagW - 16,
            20,
            scale,
        )
    }
}

/**
 * Lays out the label at x 48 and an optional right-aligned trailing text, both the full row height
 * and vertically centred, with the label truncated to the space left over.
 */
private fun ComponentScope.renderLineLabels(
    key: String,
    label: String,
    trailing: String,
    base: ComponentScope2,
    width: Int,
    height: Int,
    trailingColor: Color?,
    labelColor: Color? = null,
) {
    val scale = base.scale
    // A blank trailing text takes no width, so the label can expand. Otherwise the measured width
    // gets 4 units of slack.
    val trailingW = if (trailing.isBlank()) 0 else TextMeasurer.measureMedium(trailing, 15f) + 4
    // For width 704 with trailingW 64, the label width is 704 - 48 - 16 - 64 - 40 = 536. The width
    // never drops below 1, even for very long trailing text.
    val labelW = (width - 48 - 16 - trailingW - 40).coerceAtLeast(1)
    addTextBlock(
        key = "$key-label",
        text = label,
        x = 48,
        y = 0,
        width = labelW,
        height = height,
        style = TextStyle.Button,
        color = labelColor ?: palette.textPrimary,
        properties = base.createSpec("join.line.label"),
        scale = scale,
        layer = 123,
        overflow = Overflow.Truncate,
        verticalAlignment = Alignment2.Center,
        fontSize = 16f,
    )
    // The trailing block ends 16 units from the row's right edge. In the example above, it starts
    // at 624.
    if (trailingW > 0) {
        addTextBlock(
            key = "$key-trailing",
            text = trailing,
            x = width - 16 - trailingW,
            y = 0,
            width = trailingW,
            height = height,
            style = TextStyle.Body,
            color = trailingColor ?: palette.textSecondary,
            properties = base.createSpec("join.line.trailing"),
            scale = scale,
            layer = 123,
            textAlignment = Alignment.End,
            verticalAlignment = Alignment2.Center,
            fontSize = 15f,
        )
    }
}

// ── Progress ─────────────────────────────────────────────────────

private fun ComponentScope.renderProgressBar(
    key: String,
    label: String,
    value: String,
    progress: Float,
    base: ComponentScope2,
    padX: Int,
    labelY: Int,
    width: Int,
) {
    val scale = base.scale
    // A fixed 140-unit column on the right holds the value. The label takes the rest, clamped to
    // at least 1.
    val valueW = 140

    // Label
    addTextBlock(
        key = "$key-label",
        text = label,
        x = padX,
        y = labelY,
        width = (width - valueW).coerceAtLeast(1),
        height = 28,
        style = TextStyle.Button,
        color = palette.textPrimary,
        properties = base.createSpec("join.progress.label"),
        scale = scale,
        layer = 122,
        overflow = Overflow.Truncate,
        verticalAlignment = Alignment2.Center,
        fontSize = 17f,
    )
    // Value right-aligned
    if (value.isNotBlank()) {
        // The value is skipped when blank. The Url variant always passes an empty value, so only
        // the label and the full bar appear.
        addTextBlock(
            key = "$key-count",
            text = value,
            x = padX + width - valueW,
            y = labelY,
            width = valueW,
            height = 28,
            style = TextStyle.Body,
            color = palette.textSecondary,
            properties = base.createSpec("join.progress.count"),
            scale = scale,
            layer = 122,
            textAlignment = Alignment.End,
            verticalAlignment = Alignment2.Center,
            fontSize = 16f,
        )
    }
    // The bar sits 40 units below the top of the label, under the 28-unit text row. NaN or
    // infinite progress shows as 0, and finite values are clamped to 0–1.
    progressBar("$key-bar") {
        // Non-finite progress is shown as empty
        this.progress = TextValue.literal(if (progress.isFinite()) progress.coerceIn(0f, 1f) else 0f)
        layout {
            x = padX.dimension(scale)
            y = (labelY + 40).dimension(scale)
            w = width.dimension(scale)
            h = 12.dimension(scale)
        }
        style {
            borderRadius = 6f * scale
            zIndex = 122
        }
        semantics {
            applyTo(
                base.createSpec("join.progress.bar", kind = ComponentKind.ProgressBar),
                ComponentKind.ProgressBar,
            )
        }
    }
}

/**
 * The dialog's text block [key]: [text] at [x], [y] in [color], with the props [properties],
 * [layer] deep; [textAlignment] is its horizontal alignment.
 */
private fun ComponentScope.addTextBlock(
    key: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    style: gg.telvavio.ui.TextStyle,
    color: Color,
    properties: ComponentProps,
    scale: Float,
    layer: Int,
    overflow: gg.telvavio.ui.Overflow = gg.telvavio.ui.Overflow.Default,
    textAlignment: gg.telvavio.ui.Alignment? = null,
    verticalAlignment: gg.telvavio.ui.Alignment2? = null,
    fontSize: Float? = null,
) = addTextBlock(
    key, text, x, y, width, height, style, color, properties, scale, layer,
    overflow = overflow, textAlign = textAlignment, verticalAlignment = verticalAlignment, fontSize = fontSize,
)
