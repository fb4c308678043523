/*
 * Builds a text input with a popup list of suggestion rows beneath it, all sized in design pixels
 * multiplied by scale. The state supplies the field's text, its grouped items and the suggestions.
 * When there is at least one suggestion, a popup anchored to the field is added. Up to two rows
 * sit in a plain list; with more, they go in a clipped scroll panel next to a scrollbar. Small
 * bounds helpers place each piece, and the row builder picks a badge or a button layout for each
 * suggestion.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.ImageSource
import gg.telvavio.ui.ScrollMode
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.SuggestionItem
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/**
 * Every child id is built from id with a suffix such as -field, -suggestions, -suggestions-scroll
 * or -suggestion- plus a heading. Two fields given the same id in one scope therefore repeat all
 * of these ids.
 */
fun ComponentScope.buildSuggestionField(
    id: String,
    state: SuggestionFieldState,
    props: ComponentProps,
    width: Int,
    scale: Float,
    theme: Theme,
    zIndex: Int,
    controlBounds: BoundsBuilder.() -> Unit,
) {
    // Field height in design pixels. It is also passed to the popup as its top offset, so changing
    // it moves the list together with the field.
    val height = 38
    // These field-level props carry their own path, while the wrapping panel applies the caller's
    // props unchanged.
    val inputProps = props.withPath(pathSuffix = "${id}-field", size = ComponentKind.Input)
    panel(id) {
        bounds(controlBounds)

        style { background(TextValue.literal(Color.ColorPalette.transparent)) }
        attributes {
            applyTo(props, ComponentKind.Input)
        }
        textField("$id-field") {
            placeholder(state.placeholder)
            visible(state.visible)
            icon(state.style.leadingIcon)
            trailingIcon(state.style.trailingIcon)
            bounds { setFieldBounds(scale = scale, width = width, height = height) }
            style { applyThemeText(theme = theme, zIndex = zIndex) }
            attributes {
                applyTo(
                    inputProps,
                    ComponentKind.Input,
                    inputStyle = theme.controls().input().style()
                )
                text(state.value)
                // Each group becomes a SuggestionItem copying title, subtitle, hint and icon.
                // These are separate from the popup rows built from state.suggestions further
                // down.
                items(
                    state.groups.map {
                        SuggestionItem(
                            title = it.title,
                            subtitle = it.subtitle,
                            hint = it.hint,
                            icon = it.icon
                        )
                    }
                )
                label(state.style.label)
                hint(state.style.hint)
                maxLength(state.limit)
                alignment(Alignment2.Center)
            }
        }

        // With an empty suggestion list no popup is built at all, and the field stands alone.
        if (state.suggestions.isNotEmpty()) {
            // At most two rows are shown before the list starts to scroll.
            val visibleCount = state.suggestions.size.coerceAtMost(2)
            // Rows are 36 high with a 4 gap between them: one suggestion gives 36, and two or more
            // give 2*36+4 = 76.
            val listBodyHeight = visibleCount * 36 + (visibleCount - 1).coerceAtLeast(0) * 4
            // Height of every row together. For example, five suggestions give 5*36+4*4 = 196;
            // this becomes the scroll panel's content height.
            val fullListHeight = state.suggestions.size * 36 + (state.suggestions.size - 1).coerceAtLeast(0) * 4
            // True only from three suggestions upward.
            val overflow = state.suggestions.size > visibleCount
            // Row width after the padding and, when the list overflows, the scrollbar.
            val innerWidth = (width - 6 - if (overflow) 17 else 0).coerceAtLeast(1)
            popup("$id-suggestions") {
                // The popup starts 6 below the field's bottom edge and is 6 taller than the rows,
                // leaving the 3 inset the inner panels use on each side.
                bounds { setListBounds(scale = scale, top = height, width = width, height = listBodyHeight) }
                style {
                    background(TextValue.literal(theme.menu().background()))
                    property(StyleProperty.Keys.borderWidth(), 1)
                    layer(zIndex + 1)
                }
                attributes {
                    applyTo(
                        props.withPath(pathSuffix = "${id}-suggestions", size = ComponentKind.ContextMenu),
                        ComponentKind.ContextMenu
                    )
                    // Anchors the popup to the same string used as the text field's id.
                    anchor("$id-field")
                }
                // Both branches give the list the same id and path and lay out rows identically;
                // only the overflowing case adds scrolling and a scrollbar.
                if (overflow) {
                    scrollPanel("$id-suggestions-scroll") {
                        bounds { setScrollBounds(scale = scale, width = innerWidth, height = listBodyHeight) }
                        scroll {
                            mode(ScrollMode.Scroll)
                            clip(true)
                            // Scrolling always begins at the top row.
                            y(TextValue.literal(0f))
                        }
                        style {
                            background(TextValue.literal(Color.ColorPalette.transparent))
                            layer(zIndex + 1)
                        }
                        attributes {
                            applyTo(
                                props.withPath(pathSuffix = "${id}-suggestions-scroll", size = ComponentKind.List),
                                ComponentKind.List
                            )
                            // These limits equal 48 to 144 design pixels multiplied by scale.
                            minHeight(48f * scale)
                            maxHeight(144f * scale)
                            contentHeight(fullListHeight * scale)
                            scrollable(true)
                        }
                        // Each row's top is index*40, one 36 row plus one 4 gap, so the fifth row
                        // starts at 160. Rows are layered at zIndex+2, above the popup and panel
                        // at zIndex+1.
                        state.suggestions.forEachIndexed { index, item ->
                            suggestRow(
                                id = "$id-suggestion-${item.heading}",
                                item = item,
                                props = props,
                                width = innerWidth,
                                fieldId = "$id-field",
                                top = index * 40,
                                scale = scale,
                                theme = theme,
                                zIndex = zIndex + 2
                            )
                        }
                    }
                    // The scrollbar is a sibling of the scroll panel inside the popup, drawn over
                    // it at zIndex+3.
                    scrollbar(
                        name = "$id-suggestions-scrollbar",
                        state = ScrollbarConfig(
                            targetId = "${state.id}-suggestions-scrollbar",
                            scrollOffset = TextValue.literal(0f),
                            visible = TextValue.literal(true),
                            thumbRatio = visibleCount.toFloat() / state.suggestions.size,
                            thumbTexture = ImageSource.Asset,
                            thumbShadowEnabled = false
                        ),
                        props = props.withPath(
                            pathSuffix = "${id}-suggestions-scrollbar",
                            size = ComponentKind.Scrollbar,
                            subtitle = "scrollbar-thumb"
                        ),
                        theme = theme,
                        zIndex = zIndex + 3,
                        bounds = {
                            setSuggestionBounds(scale = scale, width = width, visibleHeight = listBodyHeight)
                        }
                    )
                } else {
                    // With one or two suggestions every row fits, so this panel sets no scroll
                    // settings or height limits.
                    listPanel("$id-suggestions-scroll") {
                        bounds { setItemsBounds(scale = scale, width = innerWidth, height = listBodyHeight) }
                        style {
                            background(TextValue.literal(Color.ColorPalette.transparent))
                            layer(zIndex + 1)
                        }
                        attributes {
                            applyTo(
                                props.withPath(pathSuffix = "${id}-suggestions-scroll", size = ComponentKind.List),
                                ComponentKind.List
                            )
                        }
                        state.suggestions.forEachIndexed { index, item ->
                            suggestRow(
                                id = "$id-suggestion-${item.heading}",
                                item = item,
                                props = props,
                                width = innerWidth,
                                fieldId = "$id-field",
                                top = index * 40,
                                scale = scale,
                                theme = theme,
                                zIndex = zIndex + 2
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Places the field at the wrapper's origin at its full width and height.
 */
private fun BoundsBuilder.setFieldBounds(scale: Float, width: Int, height: Int) {
    x(pixels(0, scale))
    y(pixels(0, scale))
    width(pixels(width, scale))
    height(pixels(height, scale))
}

/**
 * y is top+6, so with the 38 field height the list begins at 44 design pixels.
 */
private fun BoundsBuilder.setListBounds(scale: Float, top: Int, width: Int, height: Int) {
    x(pixels(0, scale))
    y(pixels(top + 6, scale))
    width(pixels(width, scale))
    height(pixels(height + 6, scale))
}

/**
 * Insets the scroll panel 3 from the popup's top-left corner.
 */
private fun BoundsBuilder.setScrollBounds(scale: Float, width: Int, height: Int) {
    x(pixels(3, scale))
    y(pixels(3, scale))
    width(pixels(width, scale))
    height(pixels(height, scale))
}

/**
 * A 14-wide strip 3 in from the right edge: for width 300, x = 283.
 */
private fun BoundsBuilder.setSuggestionBounds(scale: Float, width: Int, visibleHeight: Int) {
    x(pixels(width - 3 - 14, scale))
    y(pixels(3, scale))
    width(pixels(14, scale))
    height(pixels(visibleHeight, scale))
}

/**
 * Same rectangle as setScrollBounds, used when the list does not scroll.
 */
private fun BoundsBuilder.setItemsBounds(scale: Float, width: Int, height: Int) {
    x(pixels(3, scale))
    y(pixels(3, scale))
    width(pixels(width, scale))
    height(pixels(height, scale))
}

/**
 * Builds one 36-high row anchored to the field. A dismissable item shows only a centered meta
 * line. Any other item shows an optional avatar, a name, and an optional second meta line.
 */
private fun ComponentScope.suggestRow(
    id: String,
    item: Notice2,
    props: ComponentProps,
    width: Int,
    fieldId: String,
    top: Int,
    scale: Float,
    theme: Theme,
    zIndex: Int
) {
    panel(id) {
        icon(item.icon)
        bounds {
            setEntryBounds(scale = scale, top = top, width = width)
        }
        style {
            background(
                TextValue.literal(
                    if (item.dismissable) theme.menu().background() else theme.menu().itemBackground()
                )
            )
            layer(zIndex)
        }
        attributes {
            // Dismissable rows are treated as badges and the rest as buttons. The role sets both
            // the path kind and what applyTo receives.
            val role = if (item.dismissable) ComponentKind.Badge else ComponentKind.Button
            applyTo(props.withPath(pathSuffix = id, size = role), role)
            anchor(fieldId)
        }

        // The dismissable label is inset 10 on each side, hence width-20.
        if (item.dismissable) {
            label(
                id = "$id-title",
                text = item.body,
                x = 10,
                y = 7,
                width = width - 20,
                height = 18,
                style = TextStyle.Meta,
                tint = color().mutedText(),
                props = props.withPath(pathSuffix = "$id-title"),
                scale = scale,
                zIndex = zIndex + 1,
                alignment = Alignment2.Center
            )
        } else {
            // Uses caption, and falls back to footer when caption is blank. A blank result leaves
            // the row single-line.
            val meta = item.caption.ifBlank { item.footer }
            val two = meta.isNotBlank()
            // The avatar is added only when link is non-null; the link text is used as the image
            // source.
            item.link?.let { link ->
                image("$id-avatar") {
                    avatar(text = link, scale = scale, zIndex = zIndex, props = props, rowId = id)
                }
            }
            // x = 38 clears the 22-wide avatar at x = 8, and width-52 leaves 14 on the right. A
            // two-line row puts the name at y 4 with height 15; a single line is centered at y 7
            // with height 22.
            label(
                id = "$id-name",
                text = item.body,
                x = 38,
                y = if (two) 4 else 7,
                width = width - 52,
                height = if (two) 15 else 22,
                style = TextStyle.Body,
                tint = color().primaryText(),
                props = props.withPath(pathSuffix = "$id-name"),
                scale = scale,
                zIndex = zIndex + 1,
                alignment = Alignment2.Center
            )
            if (two) {
                // The meta line sits at y 19 below the name. Text equal to "Online", ignoring
                // case, gets the success tint; anything else is muted.
                label(
                    id = "$id-meta",
                    text = meta,
                    x = 38,
                    y = 19,
                    width = width - 52,
                    height = 14,
                    style = TextStyle.Meta,
                    tint = if (meta.equals("Online", ignoreCase = true)) color().successText() else color().mutedText(),
                    props = props.withPath(pathSuffix = "$id-meta"),
                    scale = scale,
                    zIndex = zIndex + 1,
                    alignment = Alignment2.Center
                )
            }
        }
    }
}

/**
 * The fixed 36 height must match the 36 used in the list height and row-offset arithmetic.
 */
private fun BoundsBuilder.setEntryBounds(scale: Float, top: Int, width: Int) {
    x(pixels(0, scale))
    y(pixels(top, scale))
    width(pixels(width, scale))
    height(pixels(36, scale))
}

/**
 * Sets up an avatar image one layer above its row. It is marked non-interactive, and the image
 * text is passed as its slot.
 */
private fun ComponentScope.avatar(
    text: String,
    scale: Float,
    zIndex: Int,
    props: ComponentProps,
    rowId: String
) {
    imageSource(TextValue.literal(text))
    bounds {
        setAvatarBounds(scale = scale)
    }
    style {
        layer(zIndex + 1)
    }
    attributes {
        applyTo(props.withPath(pathSuffix = "$rowId-avatar", subtitle = text))
        interactive(false)
    }
}

/**
 * A 22x22 square at (8, 7), which centers it vertically in a 36-high row.
 */
private fun BoundsBuilder.setAvatarBounds(scale: Float) {
    x(pixels(8, scale))
    y(pixels(7, scale))
    width(pixels(22, scale))
    height(pixels(22, scale))
}

/**
 * Styles the text field from the theme's input settings, on the layer given by zIndex.
 */
private fun StyleBuilder.applyThemeText(theme: Theme, zIndex: Int) {
    // No background is set when the theme has a disabled asset. Otherwise the input background is
    // used, falling back to the palette surface when it is null.
    if (!theme.hasDisabledAsset()) {
        background(TextValue.literal(theme.controls().input().background() ?: theme.palette().surface()))
    }
    border(TextValue.literal(theme.controls().input().border()))
    layer(zIndex)
}
