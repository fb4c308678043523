/*
 * Lays out three editing screens: a full-page listing editor and two modal dialogs, one for
 * posting and one for choosing a method and copying values. Every position and size is an unscaled
 * integer that becomes a real measurement only through dp(metrics), where metrics comes from
 * ComponentScope2.getScale(). Text sizes are scaled separately as float multiples of metrics. The
 * helper functions each take a top y and return the bottom edge they used, so callers stack
 * sections by adding a gap to each result. Button enablement follows one pattern throughout: the
 * action is passed as null while a busy or pinned flag holds.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorMath as ColorMath2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

/**
 * Draws a header row, a left column of fields and chips, and a right media column of width 420.
 * The two columns are stacked independently from y 106. Higher-layer elements (layer + 2, layer +
 * 20) sit over the divider drawn at layer + 1.
 */
fun ComponentScope.renderListingEditor(
    idPrefix: String,
    header: EditHeader,
    data: EditData,
    scale: ComponentScope2,
    props: ComponentProps,
    width: Int,
    height: Int,
    layer: Int,
) {
    // Unscaled layout values are turned into screen units only at each constraints block, so the
    // arithmetic below stays in unscaled integers.
    val metrics = scale.getScale()
    val margin = 30
    // The 48-unit icon at x 30 sets the title's left edge: the title starts at margin + 64, which
    // leaves a 16-unit gap after the icon.
    renderTextBlock(this, "$idPrefix-edit-icon", header.getListing().getIcon(), margin, 18, 48, metrics, layer + 2, 12f)
    // Header buttons are placed from the right edge towards the left.
    var headerRight = width - margin
    // The measured label size plus 72 of padding, with a floor of 120, so a short label still
    // gives a full-size save button.
    val actionWidth = (measureTextWidth(data.getSubmitLabel(), 15f, metrics) + 72).coerceAtLeast(120)
    headerRight -= actionWidth
    // The save action is passed only while getSubmitVisible() is false. The submitting flag holds
    // when a color object exists and getSubmitVisible() is false.
    buildButtonContent(
        this,
        "$idPrefix-edit-save",
        TextValue.Factory.literal(data.getSubmitLabel()),
        if (data.getSubmitVisible()) null else data.getSubmitColor(),
        ButtonStyle2.Primary,
        submitting = TextValue.Factory.literal(data.getSubmitColor() != null && !data.getSubmitVisible()),
        trailingIcon = ListItemAccessory.LabelAccessory("asset.launcher.ui.check"),
        itemHeight = 44,
        scale = metrics,
        settings = scale.getSettings(),
        props = props.extend("edit.save", ComponentKind.Button),
        layer = layer + 2,
        constraints = { bounds ->
            bounds.x(headerRight.dp(metrics))
            bounds.y(20.dp(metrics))
            bounds.width(actionWidth.dp(metrics))
            bounds.height(44.dp(metrics))
        },
    )
    // Cancel uses smaller padding (48) and a smaller floor (100) than save.
    val cancelWidth = (measureTextWidth(data.getCancelLabel(), 15f, metrics) + 48).coerceAtLeast(100)
    // The extra 10 is the gap between cancel and save. Example at width 1200: save with measure 60
    // gets width 132 and starts at 1038; cancel with measure 40 is raised to 100 and starts at
    // 928.
    headerRight -= cancelWidth + 10
    buildButtonContent(
        this,
        "$idPrefix-edit-cancel",
        TextValue.Factory.literal(data.getCancelLabel()),
        data.getCancelIcon(),
        ButtonStyle2.Neutral,
        itemHeight = 44,
        scale = metrics,
        settings = scale.getSettings(),
        props = props.extend("edit.cancel", ComponentKind.Button),
        layer = layer + 2,
        constraints = { bounds ->
            bounds.x(headerRight.dp(metrics))
            bounds.y(20.dp(metrics))
            bounds.width(cancelWidth.dp(metrics))
            bounds.height(44.dp(metrics))
        },
    )
    // The title fills the space between the icon and the cancel button, ending 16 units before
    // cancel. With the numbers above it starts at 94 with width 928 - 30 - 64 - 16 = 818, so it
    // ends at 912. Longer text is truncated.
    renderStyledText(
        this,
        "$idPrefix-edit-name",
        header.getTitle(),
        x = margin + 64,
        y = 18,
        width = headerRight - margin - 64 - 16,
        height = 48,
        style = TextStyle.Title,
        color = palette().textPrimary(),
        props = props.extend("edit.name"),
        scale = metrics,
        layer = layer + 2,
        size = 22f,
        alignY = Alignment2.Center,
        overflow = Overflow.Truncate,
    )
    // The error line is drawn only when getError() is non-null. Its y of 70 lies between the
    // header buttons, which end at 64, and the divider at 90.
    data.getError()?.let { error ->
        renderStyledText(
            this,
            "$idPrefix-edit-error",
            error,
            x = margin,
            y = 70,
            width = width - margin * 2,
            height = 18,
            style = TextStyle.Body,
            color = palette().danger(),
            props = props.extend("edit.error"),
            scale = metrics,
            layer = layer + 2,
            size = 13f,
            alignY = Alignment2.Center,
            overflow = Overflow.Truncate,
        )
    }
    // A 1-unit divider spanning the full width at y 90. Its x is not set here. It is drawn at
    // layer + 1 so the content at layer + 2 paints above it.
    box("$idPrefix-edit-rule") {
        constraints { bounds ->
            bounds.y(90.dp(metrics))
            bounds.width(width.dp(metrics))
            bounds.height(1.dp(metrics))
        }
        style { style ->
            style.background(TextValue.Factory.literal(style.palette().outline()))
            style.layer(layer + 1)
        }
    }

    // 106 leaves a 16-unit gap below the divider. The right column restarts from the same value,
    // so both columns share a top edge.
    var top = 106
    val mediaWidth = 420
    val gap = 28
    // The left column gets whatever is left after both margins, the media column and the gap. At
    // width 1200 this is 1200 - 60 - 420 - 28 = 692. A narrow width can make it negative, since
    // nothing clamps it.
    val contentWidth = width - margin * 2 - mediaWidth - gap

    // Each renderLinkField call returns the bottom of its input, and 14 is added as spacing. The
    // description field is 120 tall; the others are 40.
    top = renderLinkField(this, "$idPrefix-edit-field-name", data.getField(), margin, top, contentWidth, 40, scale, props.extend("edit.field.name"), layer + 2) + 14
    top = renderLinkField(this, "$idPrefix-edit-field-description", data.getDescriptionField(), margin, top, contentWidth, 120, scale, props.extend("edit.field.description"), layer + 2) + 14
    top = renderLinkField(this, "$idPrefix-edit-field-address", data.getAddressField(), margin, top, contentWidth, 40, scale, props.extend("edit.field.address"), layer + 2) + 14
    // Link fields are stacked more tightly, with 10 between them. Each link field's id and props
    // get the list index, which keeps entries with equal content apart.
    data.getLinkFields().forEachIndexed { index, field ->
        top = renderLinkField(this, "$idPrefix-edit-field-link-$index", field, margin, top, contentWidth, 40, scale, props.extend("edit.field.link.$index"), layer + 2) + 10
    }
    // A 4-unit spacer, so the last link field gets 14 total before the country row, matching the
    // spacing of the other fields.
    top += 4
    // The country select and the versions field share one row, split in two with a 16-unit gap.
    // With contentWidth 692 each half is 338.
    val choiceWidth = (contentWidth - 16) / 2
    renderTextWithCounter(this, "$idPrefix-edit-country-label", data.getCountryLabel(), margin, top, choiceWidth, props.extend("edit.country.label"), metrics, layer + 2)
    // The select gets layer + 20, far above the fields, so its 220-unit menu paints over the
    // content that follows it. Its top is top + 24 to sit under the label drawn just above.
    renderSelect(
        this,
        "$idPrefix-edit-country",
        data.getCountry(),
        props.extend("edit.country", ComponentKind.Select),
        choiceWidth,
        40,
        scale = metrics,
        settings = scale.getSettings(),
        layer = layer + 20,
        menuHeight = 220,
        constraints = { bounds ->
            bounds.x(margin.dp(metrics))
            bounds.y((top + 24).dp(metrics))
            bounds.width(choiceWidth.dp(metrics))
            bounds.height(40.dp(metrics))
        },
    )
    // Placed in the right half of the row. Its returned bottom is ignored because the row height
    // is added as a fixed amount next.
    renderLinkField(this, "$idPrefix-edit-field-versions", data.getVersionsField(), margin + choiceWidth + 16, top, choiceWidth, 40, scale, props.extend("edit.field.versions"), layer + 2)
    // 78 covers the 24-unit label offset, the 40-unit input and 14 of spacing, which matches the
    // height renderLinkField uses for the field beside the select.
    top += 78

    // The returned bottom is ignored, since nothing in the left column comes after the chips.
    renderChipSection(this, "$idPrefix-edit-languages", data.getPlatform(), margin, top, contentWidth, scale, props.extend("edit.languages"), layer + 2)

    // The right column's left edge. Here margin + contentWidth + gap equals width - margin -
    // mediaWidth, so the media column ends at the right margin. At width 1200 it starts at 750 and
    // ends at 1170.
    val rightX = margin + contentWidth + gap
    // The right column keeps its own cursor, so its height never pushes down the left column.
    var right = 106
    right = renderImageUploadField(this, "$idPrefix-edit-banner", data.getBanner(), rightX, right, mediaWidth, scale, props.extend("edit.banner"), layer + 2) + 16
    right = renderImageGallery(this, "$idPrefix-edit-shots", data.getScreenshots(), rightX, right, mediaWidth, scale, props.extend("edit.shots"), layer + 2) + 16
    renderChipSection(this, "$idPrefix-edit-tags", data.getTags(), rightX, right, mediaWidth, scale, props.extend("edit.tags"), layer + 2)
}

/**
 * Draws a muted label with an optional right-aligned counter. The label width always reserves 80
 * units for the counter, even when no counter is drawn.
 */
private fun renderTextWithCounter(
    scope: ComponentScope,
    idPrefix: String,
    label: String,
    x: Int,
    y: Int,
    width: Int,
    props: ComponentProps,
    scale: Float,
    layer: Int,
    counter: String = "",
) {
    // Label width is width - 80, so the label truncates before the counter area whether or not a
    // counter exists.
    renderStyledText(
        scope,
        idPrefix,
        label,
        x = x,
        y = y,
        width = width - 80,
        height = 20,
        style = TextStyle.Title,
        color = scope.palette().textMuted(),
        props = props,
        scale = scale,
        layer = layer,
        size = 13f,
        alignY = Alignment2.Center,
        overflow = Overflow.Truncate,
    )
    // The empty default and whitespace-only strings both skip the counter. When it is shown it
    // occupies the last 80 units of the row.
    if (counter.isNotBlank()) {
        renderStyledText(
            scope,
            "$idPrefix-counter",
            counter,
            x = x + width - 80,
            y = y,
            width = 80,
            height = 20,
            style = TextStyle.Meta,
            color = scope.palette().textFaint(),
            props = props.extend("counter"),
            scale = scale,
            layer = layer,
            size = 12f,
            alignX = Alignment.End,
            alignY = Alignment2.Center,
        )
    }
}

/**
 * Draws an optional label, an optional leading icon and an input box. Returns the input's bottom
 * edge so callers can stack the next element below it.
 */
fun renderLinkField(
    scope: ComponentScope,
    idPrefix: String,
    field: ComponentPart,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: ComponentScope2,
    props: ComponentProps,
    layer: Int,
): Int {
    val metrics = scale.getScale()
    // A blank name draws no label, and the input then moves up to y itself (see inputTop).
    if (field.getName().isNotBlank()) {
        renderTextWithCounter(scope, "$idPrefix-label", field.getName(), x, y, width, props.extend("label"), metrics, layer, field.getCounter())
    }
    // The input starts 24 below y when a label is drawn (20 of label height plus 4 of space) and
    // at y otherwise. Example: y 106 with a label gives inputTop 130.
    val inputTop = y + if (field.getName().isBlank()) 0 else 24
    // When getDescription() is non-null it is used as an image source. The input is moved right
    // and narrowed by 30 to make room for the 18-unit icon.
    val iconWidth = if (field.getDescription() == null) 0 else 30
    field.getDescription()?.let { icon ->
        scope.image("$idPrefix-icon") {
            source(TextValue.Factory.literal(icon))
            constraints { bounds ->
                bounds.x(x.dp(metrics))
                // The icon is centered vertically in the input: for height 40 it sits at inputTop
                // + 11. For the 120-tall description field it sits at inputTop + 51.
                bounds.y((inputTop + (height - 18) / 2).dp(metrics))
                bounds.width(18.dp(metrics))
                bounds.height(18.dp(metrics))
            }
            style { style ->
                style.tint(TextValue.Factory.literal(style.palette().textFaint()))
                style.fit(ImageFit.Contain)
                style.layer(layer)
            }
            accessibility { accessible(false) }
        }
    }
    // Copies the field's own type settings and overrides colors, font and scaled text size. Text
    // is aligned to the top when type.autoFocus is set, and centered otherwise.
    val inputProps = field.type.copy(
        background = scope.palette().surface(),
        color = scope.palette().textPrimary(),
        fontStyle = TextStyle.Body,
        alignY = if (field.type.autoFocus) Alignment2.Top else Alignment2.Center,
        size = 14f * metrics,
    )
    // The input is one layer above the label and icon.
    addInputField(scope, "$idPrefix-input", inputProps, props.extend("input", ComponentKind.Input), scale.getSettings(), layer + 1) { bounds ->
        bounds.x((x + iconWidth).dp(metrics))
        bounds.y(inputTop.dp(metrics))
        bounds.width((width - iconWidth).dp(metrics))
        bounds.height(height.dp(metrics))
    }
    // The label offset is already included in inputTop, so the result is y + 24 + height with a
    // label, or y + height without one.
    return inputTop + height
}

/**
 * Draws a labelled group of chips that wrap onto new lines within width. Returns the bottom of the
 * last chip line.
 */
private fun renderChipSection(scope: ComponentScope, idPrefix: String, group: Section3, x: Int, y: Int, width: Int, scale: ComponentScope2, props: ComponentProps, layer: Int): Int {
    val metrics = scale.getScale()
    renderTextWithCounter(scope, "$idPrefix-label", group.getTitle(), x, y, width, props.extend("label"), metrics, layer, group.getCaption())
    // cursorX is relative to x. Chips begin 24 below y to clear the label.
    var cursorX = 0
    var cursorY = y + 24
    // Example with width 200 and three chips of width 80: the first goes at 0 and the second at
    // 86. The third would end at 252, past 200, so it wraps to x 0 one line (34) lower.
    group.getOptions().forEach { chip ->
        val chipWidth = (measureTextWidth(chip.getLabel(), 12f, metrics) + 24)
        // Wrap to the next line when the chip would overflow the section width.
        if (cursorX > 0 && cursorX + chipWidth > width) {
            cursorX = 0
            // 34 is the 28-unit chip height plus 6 of space, the same as the horizontal step
            // between chips.
            cursorY += 34
        }
        val chipProps = props.extend("chip")
        // The chip id is built from the sanitized chip id, not its position. Chips with equal ids
        // in one section would therefore get the same element id.
        renderChip(scope, "$idPrefix-${sanitizeId(chip.getId())}", chip, x + cursorX, cursorY, chipWidth, chipProps, metrics, layer)
        cursorX += chipWidth + 6
    }
    // 28 is the chip height. With no options the result is still y + 52, as if one empty line were
    // present.
    return cursorY + 28
}

/**
 * Draws one pill-shaped toggle chip. It is clickable only when the chip has an action, and its
 * look depends on whether it is selected.
 */
private fun renderChip(scope: ComponentScope, idPrefix: String, chip: ChipData, x: Int, y: Int, width: Int, props: ComponentProps, scale: Float, layer: Int) {
    scope.box(idPrefix) {
        onClick(chip.getAction())
        // A chip without an action is disabled and gets no hover overlay. It stays fully opaque
        // only when selected.
        enabled(TextValue.Factory.literal(chip.getAction() != null))
        constraints { bounds ->
            bounds.x(x.dp(scale))
            bounds.y(y.dp(scale))
            bounds.width(width.dp(scale))
            bounds.height(28.dp(scale))
        }
        style { style ->
            style.background(TextValue.Factory.literal(if (chip.isSelected()) ColorMath2.withAlpha(style.palette().accent(), 51) else style.palette().surface()))
            style.border(if (chip.isSelected()) style.palette().accent() else style.palette().outline(), scale)
            if (chip.getAction() != null) style.stateOverlay(style.palette().hoverTint(), 0.08f, 0.14f)
            // Chips that are neither actionable nor selected are dimmed to 0.45 so they read as
            // inactive.
            style.opacity(TextValue.Factory.literal(if (chip.getAction() != null || chip.isSelected()) 1.0f else 0.45f))
            // The radius of 14 is half the 28-unit height, which gives fully round ends.
            style.cornerRadius(14f * scale)
            style.layer(layer)
        }
        accessibility {
            applyTo(props.copy(text = chip.getLabel()), ComponentKind.Toggle)
            focusable(true)
        }
        // The label uses coordinates relative to the chip box, so it fills the whole chip. It is
        // drawn one layer up so it sits over the fill.
        renderStyledText(this, "$idPrefix-label", chip.getLabel(), 0, 0, width, 28, TextStyle.Title, if (chip.isSelected()) palette().textPrimary() else palette().textSecondary(), props.extend("label"), scale, layer + 1, 12f, Alignment.Center, Alignment2.Center)
    }
}

/**
 * Draws a labelled image preview with an optional state badge, and below it an upload button plus
 * an optional remove button. Returns the bottom of the button row, which is always y + 200.
 */
private fun renderImageUploadField(scope: ComponentScope, idPrefix: String, slot: ButtonSpec3, x: Int, y: Int, width: Int, scale: ComponentScope2, props: ComponentProps, layer: Int): Int {
    val metrics = scale.getScale()
    // A fixed preview height, independent of width and of the image itself.
    val previewHeight = 132
    renderTextWithCounter(scope, "$idPrefix-label", slot.getKey(), x, y, width, props.extend("label"), metrics, layer)
    val previewY = y + 24
    // The preview clips its content to the rounded box, so artwork sized to the full box does not
    // paint past the corners.
    scope.box("$idPrefix-preview") {
        constraints { bounds ->
            bounds.x(x.dp(metrics))
            bounds.y(previewY.dp(metrics))
            bounds.width(width.dp(metrics))
            bounds.height(previewHeight.dp(metrics))
        }
        behavior { scroll(true) }
        style { style ->
            style.background(TextValue.Factory.literal(style.palette().surface()))
            style.border(style.palette().outline(), metrics)
            style.cornerRadius(12f * metrics)
            style.clip(true)
            style.layer(layer)
        }
        renderArtwork(this, "$idPrefix-art", slot.getImage(), 0, 0, width, previewHeight, metrics, layer + 1)
        // When getLabel() is non-null, a small badge sized to the text is drawn in the preview's
        // top-left corner. It is placed three and four layers up so it stays above the artwork.
        slot.getLabel()?.let { label ->
            val labelWidth = (measureTextWidth(label, 11f, metrics) + 18)
            box("$idPrefix-state") {
                constraints { bounds ->
                    bounds.x(10.dp(metrics))
                    bounds.y(10.dp(metrics))
                    bounds.width(labelWidth.dp(metrics))
                    bounds.height(22.dp(metrics))
                }
                style { style ->
                    style.background(TextValue.Factory.literal(Color(0xD90A0A0C)))
                    style.border(ColorMath2.withAlpha(style.palette().warning(), 170), metrics)
                    style.cornerRadius(11f * metrics)
                    style.layer(layer + 3)
                }
                renderStyledText(this, "$idPrefix-state-label", label, 0, 0, labelWidth, 22, TextStyle.Title, palette().warning(), props.extend("state"), metrics, layer + 4, 11f, Alignment.Center, Alignment2.Center)
            }
        }
    }
    // 8 units below the preview: y + 24 + 132 + 8.
    val buttonY = previewY + previewHeight + 8
    // Two buttons share the row with an 8-unit gap. For width 420 each is 206 and the second
    // starts at x + 214.
    val buttonWidth = (width - 8) / 2
    // The upload action is withheld while the slot is busy. The button spans the full width when
    // getTooltip() is null, and otherwise takes the left half.
    buildButtonContent(
        scope,
        "$idPrefix-upload",
        TextValue.Factory.literal(slot.getUploadLabel()),
        if (slot.isBusy()) null else slot.getUploadAction(),
        ButtonStyle2.Neutral,
        submitting = TextValue.Factory.literal(slot.getUploadAction() != null && !slot.isBusy()),
        trailingIcon = ListItemAccessory.LabelAccessory("asset.launcher.ui.upload"),
        itemHeight = 36,
        scale = metrics,
        settings = scale.getSettings(),
        props = props.extend("upload", ComponentKind.Button),
        layer = layer,
        constraints = { bounds ->
            bounds.x(x.dp(metrics))
            bounds.y(buttonY.dp(metrics))
            bounds.width((if (slot.getTooltip() == null) width else buttonWidth).dp(metrics))
            bounds.height(36.dp(metrics))
        },
    )
    // A non-null getTooltip() is used as the remove button's action. The button is drawn in the
    // right half and is also withheld while busy.
    slot.getTooltip()?.let { removeAction ->
        buildButtonContent(
            scope,
            "$idPrefix-remove",
            TextValue.Factory.literal(slot.getRemoveLabel()),
            if (slot.isBusy()) null else removeAction,
            ButtonStyle2.Neutral,
            submitting = TextValue.Factory.literal(!slot.isBusy()),
            trailingIcon = ListItemAccessory.LabelAccessory("asset.launcher.ui.trash"),
            itemHeight = 36,
            scale = metrics,
            settings = scale.getSettings(),
            props = props.extend("remove", ComponentKind.Button),
            layer = layer,
            constraints = { bounds ->
                bounds.x((x + buttonWidth + 8).dp(metrics))
                bounds.y(buttonY.dp(metrics))
                bounds.width(buttonWidth.dp(metrics))
                bounds.height(36.dp(metrics))
            },
        )
    }
    // 36 is the button height, so the result is the bottom of the button row.
    return buttonY + 36
}

/**
 * Lays out image tiles in a four-column grid. An "add" tile can fill the next free cell. Returns
 * the grid's bottom edge.
 */
private fun renderImageGallery(scope: ComponentScope, idPrefix: String, gallery: GalleryData, x: Int, y: Int, width: Int, scale: ComponentScope2, props: ComponentProps, layer: Int): Int {
    val metrics = scale.getScale()
    renderTextWithCounter(scope, "$idPrefix-label", gallery.getLabel(), x, y, width, props.extend("label"), metrics, layer, gallery.getCounter())
    val columns = 4
    val gap = 8
    // Fits four columns and three gaps into width. For width 420 this is (420 - 24) / 4 = 99.
    val tileWidth = (width - gap * (columns - 1)) / columns
    // A 16:9 tile height using integer division: 99 * 9 / 16 = 55.
    val tileHeight = tileWidth * 9 / 16
    val gridY = y + 24
    // The add tile takes one extra cell after the existing items.
    val itemCount = gallery.getItems().size + if (gallery.getAddAction() == null) 0 else 1
    // Tiles fill row by row: index 5 goes to column 1, row 1.
    gallery.getItems().forEachIndexed { index, item ->
        val column = index % columns
        val row = index / columns
        val tileX = x + column * (tileWidth + gap)
        val tileY = gridY + row * (tileHeight + gap)
        // The final argument reports whether the item has a pending value. The tile id comes from
        // the sanitized item id.
        renderImageButton(scope, "$idPrefix-${sanitizeId(item.getId())}", item.getImage(), null, null, tileX, tileY, tileWidth, tileHeight, props.extend("item"), metrics, layer, item.getPending() != null)
        // A 10-unit round dot in the tile's top-left corner for pending items. The pending text
        // becomes the dot's accessible badge text.
        item.getPending()?.let { pending ->
            scope.box("$idPrefix-${sanitizeId(item.getId())}-pending") {
                constraints { bounds ->
                    bounds.x((tileX + 6).dp(metrics))
                    bounds.y((tileY + 6).dp(metrics))
                    bounds.width(10.dp(metrics))
                    bounds.height(10.dp(metrics))
                }
                style { style ->
                    style.background(TextValue.Factory.literal(style.palette().warning()))
                    style.border(Color(0xD90A0A0C), 2f * metrics)
                    style.cornerRadius(5f * metrics)
                    style.layer(layer + 3)
                }
                accessibility { applyTo(props.extend("pending", ComponentKind.Badge).copy(text = pending), ComponentKind.Badge) }
            }
        }
        // A 22-unit close button inset 4 units from the tile's top-right corner. Its action is
        // withheld while the gallery is busy.
        item.getDeleteAction()?.let { deleteAction ->
            renderIconButton(scope, "$idPrefix-${sanitizeId(item.getId())}-delete", "asset.launcher.ui.close", if (gallery.isBusy()) null else deleteAction, item.getDeleteLabel(), tileX + tileWidth - 26, tileY + 4, 22, props.extend("delete", ComponentKind.IconButton), scale, layer + 4)
        }
    }
    // The add tile takes cell index getItems().size, the first cell after the items.
    gallery.getAddAction()?.let { addAction ->
        val cellIndex = gallery.getItems().size
        val column = cellIndex % columns
        val row = cellIndex / columns
        val addX = x + column * (tileWidth + gap)
        val addY = gridY + row * (tileHeight + gap)
        scope.box("$idPrefix-add") {
            onClick(if (gallery.isBusy()) null else addAction)
            enabled(TextValue.Factory.literal(!gallery.isBusy()))
            constraints { bounds ->
                bounds.x(addX.dp(metrics))
                bounds.y(addY.dp(metrics))
                bounds.width(tileWidth.dp(metrics))
                bounds.height(tileHeight.dp(metrics))
            }
            style { style ->
                style.background(TextValue.Factory.literal(style.palette().surface()))
                style.border(style.palette().outlineStrong(), metrics)
                style.stateOverlay(style.palette().hoverTint(), 0.06f, 0.12f)
                style.cornerRadius(12f * metrics)
                style.layer(layer)
            }
            accessibility {
                applyTo(props.extend("add", ComponentKind.Button).copy(text = gallery.getAddLabel()), ComponentKind.Button)
                focusable(true)
            }
            image("$idPrefix-add-icon") {
                source(TextValue.Factory.literal("asset.launcher.input.plus"))
                constraints { bounds ->
                    bounds.x(((tileWidth - 20) / 2).dp(metrics))
                    bounds.y(((tileHeight - 20) / 2).dp(metrics))
                    bounds.width(20.dp(metrics))
                    bounds.height(20.dp(metrics))
                }
                style { style ->
                    style.tint(TextValue.Factory.literal(if (gallery.isBusy()) style.palette().textFaint() else style.palette().textSecondary()))
                    style.fit(ImageFit.Contain)
                    style.layer(layer + 1)
                }
                accessibility { accessible(false) }
            }
        }
    }
    // Rounds up with a minimum of one row, so an empty gallery with no add tile still reserves one
    // row. Example: 5 items plus the add tile is 6 cells, which gives 2 rows.
    val rows = ((itemCount + columns - 1) / columns).coerceAtLeast(1)
    // Rows plus the gaps between them: with 2 rows of 55 this is gridY + 110 + 8.
    return gridY + rows * tileHeight + (rows - 1) * gap
}

/**
 * Draws a modal for writing a post: a title field, a body field, an image preview or add button,
 * an optional error and a footer with a submit button and an optional waiting note.
 */
fun renderPostDialog(scope: ComponentScope, idPrefix: String, data: ServerListing, scale: ComponentScope2, props: ComponentProps, width: Int, height: Int, layer: Int) {
    val metrics = scale.getScale()
    // The panel is up to 620 by 560 and always leaves at least 24 units on each side of the
    // available area.
    val panelWidth = 620.coerceAtMost(width - 48)
    val panelHeight = 560.coerceAtMost(height - 48)
    // The value passed to renderModal is also the close button's action below.
    renderModal(scope, idPrefix, data.getBorder(), props, width, height, panelWidth, panelHeight, metrics, layer) { panelScope ->
        val margin = 24
        val contentWidth = panelWidth - margin * 2
        // The title width is contentWidth - 48, which keeps it clear of the 32-unit close button
        // at the right.
        renderStyledText(panelScope, "$idPrefix-title", data.getName(), margin, 20, contentWidth - 48, 32, TextStyle.Title, panelScope.palette().textPrimary(), props.extend("title"), metrics, layer + 2, 20f, alignY = Alignment2.Center, overflow = Overflow.Truncate)
        renderIconButton(panelScope, "$idPrefix-close", "asset.launcher.ui.close", data.getBorder(), data.getCaption(), panelWidth - margin - 32, 20, 32, props.extend("close", ComponentKind.IconButton), scale, layer + 3)

        var top = 68
        // Two stacked fields: title at 40 and body at 190, each followed by 14 of space.
        top = renderLinkField(panelScope, "$idPrefix-field-title", data.getPrimaryAction(), margin, top, contentWidth, 40, scale, props.extend("field.title"), layer + 2) + 14
        top = renderLinkField(panelScope, "$idPrefix-field-body", data.getSecondaryAction(), margin, top, contentWidth, 190, scale, props.extend("field.body"), layer + 2) + 14

        val image = data.getSubtitle()
        // Shows the current image when getSubtitle() is non-null, and an add button otherwise.
        // Nothing after this branch reads top, so the image's height is not added.
        if (image != null) {
            // 176 by 99 is 16:9, since 176 * 9 / 16 = 99.
            renderImageButton(panelScope, "$idPrefix-image", image, null, null, margin, top, 176, 99, props.extend("image"), metrics, layer + 2)
            // The remove icon sits 6 units in from the preview's top-right corner. Its action is
            // withheld while getPinned() is true.
            data.getAccent()?.let { removeAction ->
                renderIconButton(panelScope, "$idPrefix-image-remove", "asset.launcher.ui.close", if (data.getPinned()) null else removeAction, data.getTooltip(), margin + 176 - 30, top + 6, 24, props.extend("image.remove", ComponentKind.IconButton), scale, layer + 5)
            }
        } else {
            // Sized to the label with no minimum, unlike the submit button.
            val uploadWidth = (measureTextWidth(data.getLabel(), 15f, metrics) + 72)
            buildButtonContent(
                panelScope,
                "$idPrefix-image-add",
                TextValue.Factory.literal(data.getLabel()),
                if (!data.getVisible() && !data.getPinned()) data.getIcon() else null,
                ButtonStyle2.Neutral,
                submitting = TextValue.Factory.literal(data.getIcon() != null && !data.getVisible() && !data.getPinned()),
                trailingIcon = ListItemAccessory.LabelAccessory("asset.launcher.markdown.image"),
                itemHeight = 40,
                scale = metrics,
                settings = scale.getSettings(),
                props = props.extend("image.add", ComponentKind.Button),
                layer = layer + 2,
                constraints = { bounds ->
                    bounds.x(margin.dp(metrics))
                    bounds.y(top.dp(metrics))
                    bounds.width(uploadWidth.dp(metrics))
                    bounds.height(40.dp(metrics))
                },
            )
        }
        // The footer row is 44 tall and sits a margin above the panel bottom. For panelHeight 560
        // it starts at 492.
        val footerY = panelHeight - margin - 44
        // The error line sits just above the footer (466 in the example above) and shrinks to fit
        // instead of truncating.
        data.getLink()?.let { warning ->
            renderStyledText(panelScope, "$idPrefix-error", warning, margin, footerY - 26, contentWidth, 20, TextStyle.Body, panelScope.palette().danger(), props.extend("error"), metrics, layer + 2, 13f, alignY = Alignment2.Center, overflow = Overflow.ShrinkToFit)
        }
        // Measured label plus 64, with a floor of 120. The button is right-aligned to the content
        // edge.
        val submitWidth = (measureTextWidth(data.getTitle(), 15f, metrics) + 64).coerceAtLeast(120)
        buildButtonContent(
            panelScope,
            "$idPrefix-post",
            TextValue.Factory.literal(data.getTitle()),
            if (data.getPinned()) null else data.getBackground(),
            ButtonStyle2.Primary,
            submitting = TextValue.Factory.literal(data.getBackground() != null && !data.getPinned()),
            itemHeight = 44,
            scale = metrics,
            settings = scale.getSettings(),
            props = props.extend("post", ComponentKind.Button),
            layer = layer + 2,
            constraints = { bounds ->
                bounds.x((panelWidth - margin - submitWidth).dp(metrics))
                bounds.y(footerY.dp(metrics))
                bounds.width(submitWidth.dp(metrics))
                bounds.height(44.dp(metrics))
            },
        )
        // The waiting note is an 18-unit clock icon plus text. The text width stops 40 units
        // before the submit button so the two never overlap.
        data.getFootnote()?.let { waiting ->
            panelScope.image("$idPrefix-wait-icon") {
                source(TextValue.Factory.literal("asset.launcher.sprite.clock-plus-solid"))
                constraints { bounds ->
                    bounds.x(margin.dp(metrics))
                    bounds.y((footerY + 13).dp(metrics))
                    bounds.width(18.dp(metrics))
                    bounds.height(18.dp(metrics))
                }
                style { style ->
                    style.tint(TextValue.Factory.literal(style.palette().textFaint()))
                    style.fit(ImageFit.Contain)
                    style.layer(layer + 2)
                }
                accessibility { accessible(false) }
            }
            renderStyledText(panelScope, "$idPrefix-wait", waiting, margin + 26, footerY, panelWidth - margin * 2 - submitWidth - 40, 44, TextStyle.Body, panelScope.palette().textMuted(), props.extend("wait"), metrics, layer + 2, 13f, alignY = Alignment2.Center, overflow = Overflow.ShrinkToFit)
        }
    }
}

/**
 * Draws a modal with a row of segmented method tabs, a hint, one copyable value row per item and a
 * footer with an optional status line and a primary action.
 */
fun renderMethodDialog(scope: ComponentScope, idPrefix: String, data: ComponentSpec5, scale: ComponentScope2, props: ComponentProps, width: Int, height: Int, layer: Int) {
    val metrics = scale.getScale()
    val panelWidth = 620.coerceAtMost(width - 48)
    // The height grows 74 units per value row from a base of 262, capped at height - 48. With two
    // items it is 410.
    val panelHeight = (262 + data.getItems().size * 74).coerceAtMost(height - 48)
    renderModal(scope, idPrefix, data.getAccent(), props, width, height, panelWidth, panelHeight, metrics, layer) { panelScope ->
        val margin = 24
        val contentWidth = panelWidth - margin * 2
        renderStyledText(panelScope, "$idPrefix-title", data.getTitle(), margin, 20, contentWidth - 48, 32, TextStyle.Title, panelScope.palette().textPrimary(), props.extend("title"), metrics, layer + 2, 20f, alignY = Alignment2.Center, overflow = Overflow.Truncate)
        renderIconButton(panelScope, "$idPrefix-close", "asset.launcher.ui.close", data.getAccent(), data.getFooter(), panelWidth - margin - 32, 20, 32, props.extend("close", ComponentKind.IconButton), scale, layer + 3)

        // Splits contentWidth into equal tabs with 8-unit gaps. The clamps avoid a negative gap
        // count and division by zero when there are no entries. With contentWidth 572 and 3
        // entries each tab is 185.
        val tabWidth = (contentWidth - 8 * (data.getEntries().size - 1).coerceAtLeast(0)) / data.getEntries().size.coerceAtLeast(1)
        data.getEntries().forEachIndexed { index, option ->
            val tabProps = props.extend("method.${option.getId()}", ComponentKind.SegmentedTab)
            // Tab actions are withheld while getEnabled() is true. The submitting flag also holds
            // for a selected tab, and a selected tab uses the primary style.
            buildButtonContent(
                panelScope,
                "$idPrefix-method-${sanitizeId(option.getId())}",
                TextValue.Factory.literal(option.getLabel()),
                if (data.getEnabled()) null else option.getAction(),
                if (option.isSelected()) ButtonStyle2.Primary else ButtonStyle2.Neutral,
                selected = TextValue.Factory.literal(option.isSelected()),
                submitting = TextValue.Factory.literal(option.getAction() != null && !data.getEnabled() || option.isSelected()),
                itemHeight = 36,
                separated = true,
                scale = metrics,
                settings = scale.getSettings(),
                props = tabProps,
                layer = layer + 2,
                textOverflow = Overflow.ShrinkToFit,
                constraints = { bounds ->
                    bounds.x((margin + index * (tabWidth + 8)).dp(metrics))
                    bounds.y(68.dp(metrics))
                    bounds.width(tabWidth.dp(metrics))
                    bounds.height(36.dp(metrics))
                },
            )
        }

        // The hint sits below the tabs, which end at 104, and ends at 160 just before the first
        // row.
        renderStyledText(panelScope, "$idPrefix-hint", data.getSubtitle(), margin, 116, contentWidth, 44, TextStyle.Body, panelScope.palette().textSecondary(), props.extend("hint"), metrics, layer + 2, 14f, lineHeight = 21f)
        // Each row is a label (18 tall) and a value box (40 tall at rowY + 22), advanced by 74 per
        // item. This matches the 74 per item added to the panel height.
        var rowY = 170
        data.getItems().forEach { row ->
            renderStyledText(panelScope, "$idPrefix-${sanitizeId(row.getId())}-label", row.getLabel(), margin, rowY, contentWidth, 18, TextStyle.Title, panelScope.palette().textMuted(), props.extend("value.label"), metrics, layer + 2, 12f, alignY = Alignment2.Center)
            val copyWidth = (measureTextWidth(row.getCopyLabel(), 15f, metrics) + 72).coerceAtLeast(110)
            // The value box takes the row width minus the copy button and an 8-unit gap.
            panelScope.box("$idPrefix-${sanitizeId(row.getId())}-box") {
                constraints { bounds ->
                    bounds.x(margin.dp(metrics))
                    bounds.y((rowY + 22).dp(metrics))
                    bounds.width((contentWidth - copyWidth - 8).dp(metrics))
                    bounds.height(40.dp(metrics))
                }
                style { style ->
                    style.background(TextValue.Factory.literal(style.palette().surface()))
                    style.border(style.palette().outline(), metrics)
                    style.cornerRadius(10f * metrics)
                    style.layer(layer + 2)
                }
                // The text is inset 12 units and is 24 narrower than the box, which gives equal
                // padding on both sides. It is selectable so the value can be copied by hand.
                renderStyledText(this, "$idPrefix-${sanitizeId(row.getId())}-value", row.getValue(), 12, 0, contentWidth - copyWidth - 32, 40, TextStyle.Body, palette().textPrimary(), props.extend("value"), metrics, layer + 3, 14f, alignY = Alignment2.Center, overflow = Overflow.ShrinkToFit, selectable = true)
            }
            // The copy button is right-aligned on the same line as the value box. It is enabled
            // only by the presence of a copy action, not by getEnabled().
            buildButtonContent(
                panelScope,
                "$idPrefix-${sanitizeId(row.getId())}-copy",
                TextValue.Factory.literal(row.getCopyLabel()),
                row.getCopyAction(),
                ButtonStyle2.Neutral,
                submitting = TextValue.Factory.literal(row.getCopyAction() != null),
                trailingIcon = ListItemAccessory.LabelAccessory("asset.launcher.ui.copy"),
                itemHeight = 40,
                separated = true,
                scale = metrics,
                settings = scale.getSettings(),
                props = props.extend("value.copy", ComponentKind.Button),
                layer = layer + 2,
                constraints = { bounds ->
                    bounds.x((panelWidth - margin - copyWidth).dp(metrics))
                    bounds.y((rowY + 22).dp(metrics))
                    bounds.width(copyWidth.dp(metrics))
                    bounds.height(40.dp(metrics))
                },
            )
            rowY += 74
        }

        // With panelHeight 410 this is 342. The status line then sits at 312, below the second
        // row's box, which ends at 306.
        val footerY = panelHeight - margin - 44
        data.getBadge()?.let { badge ->
            val color = when (data.getTone()) {
                StatusTone2.Success -> panelScope.palette().success()
                StatusTone2.Danger -> panelScope.palette().danger()
                StatusTone2.Neutral -> panelScope.palette().textMuted()
            }
            renderStyledText(panelScope, "$idPrefix-status", badge, margin, footerY - 30, contentWidth, 22, TextStyle.Body, color, props.extend("status"), metrics, layer + 2, 14f, alignY = Alignment2.Center, overflow = Overflow.ShrinkToFit)
        }
        // Measured label plus 64, with a floor of 130. The action is passed only while
        // getEnabled() is false.
        val actionWidth = (measureTextWidth(data.getDescription(), 15f, metrics) + 64).coerceAtLeast(130)
        buildButtonContent(
            panelScope,
            "$idPrefix-action",
            TextValue.Factory.literal(data.getDescription()),
            if (data.getEnabled()) null else data.getIcon(),
            ButtonStyle2.Primary,
            submitting = TextValue.Factory.literal(data.getIcon() != null && !data.getEnabled()),
            itemHeight = 44,
            scale = metrics,
            settings = scale.getSettings(),
            props = props.extend("action", ComponentKind.Button),
            layer = layer + 2,
            constraints = { bounds ->
                bounds.x((panelWidth - margin - actionWidth).dp(metrics))
                bounds.y(footerY.dp(metrics))
                bounds.width(actionWidth.dp(metrics))
                bounds.height(44.dp(metrics))
            },
        )
    }
}
