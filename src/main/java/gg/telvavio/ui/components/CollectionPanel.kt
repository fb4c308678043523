/*
 * Builds a select dropdown: a closed box that shows the current choice and an optional label, plus
 * an overlay menu. The menu can hold a search field, the option rows, a checkable footer row and,
 * when there are more options than fit, a scroll list with a scrollbar. addSelectDropdown works
 * out all menu geometry once in unscaled units: row heights, visible count, menu size and vertical
 * offset. It hands those numbers to addOptionRows, addOptionRow and addFooterRow, which apply
 * scale only when setting bounds. The small helpers at the end pick colors, radii, gaps and styles
 * from the theme.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Action
import gg.telvavio.ui.Appearance
import gg.telvavio.ui.Binding
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ColorScheme
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.KeyFormatter
import gg.telvavio.ui.Layer
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.ScrollMode
import gg.telvavio.ui.TextAlign
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Theme
import gg.telvavio.ui.VerticalAlign
import gg.telvavio.ui.shapes.ShapeTarget

/**
 * Adds the closed select box and, when there are options, a search field or a footer, its overlay
 * menu. The overlay is built whatever select.open is, and its visibility is bound to select.open.
 * Menu rows are 40 units tall with 4-unit gaps, and the menu's vertical offset depends on the
 * resolved placement.
 */
fun ComponentScope.addSelectDropdown(
    id: String,
    select: SelectBox,
    style: ComponentProps = ComponentProps(layer = Layer.Content, kind = ComponentKind.Select),
    width: Int = 192,
    height: Int = 36,
    paddingX: Int = 0,
    gap: Int = 6,
    scale: Float = 1.0f,
    theme: Theme = Theme.Default,
    zIndex: Int = 10,
    layer: Layer = Layer.Overlay,
    minMenuWidth: Int = 0,
    alignEnd: Boolean = false,
    pillTextSize: Float? = null,
    foregroundColor: Color? = null,
    block: BoundsBuilder.() -> Unit = {},
) {
    val usesSkin = usesSelectSkin(theme)
    val skinImage = selectSkinImage(theme)
    // The skin image is used as the background only when the theme enables the select skin;
    // otherwise the box draws its own fill and border.
    val backgroundImage = if (usesSkin) skinImage else null
    // Without a skin image, a transparent chevron background falls back to the text chevron variant
    val chevronVariant = backgroundImage
        ?: if (theme.controls.select.chevronBackground == Color.Transparent) "asset.launcher.select.text-chevron" else null
    val props = style.scoped(select.key, ComponentKind.Select, chevronVariant)
    // Option rows, lists and the footer use these props, which carry no chevron variant, so the
    // chevron styling stays on the closed box.
    val textProps = props.copy(variant = null)
    val rowHeight = 40
    val optionGap = 4
    // A background left at the select default is replaced by the theme's select background, then
    // the field background; with a skin image no fill is set at all. A custom background is always
    // kept.
    val background = if (select.background == SelectDefaults.Colors.background) {
        if (backgroundImage != null) null else theme.controls.select.background ?: theme.colors.fieldBackground
    } else {
        select.background
    }
    // A text color left at the default is swapped for the theme's select text color. This resolved
    // color is also passed to the option rows and the footer.
    val textColor = if (select.textColor == TextDefaults.selectColor) theme.controls.select.textColor else select.textColor
    // A pill text size wins over everything and gives Title. The skinned Subtitle case maps to
    // Button, and anything else is Body.
    val labelStyle = when {
        pillTextSize != null -> TextStyle.Title
        usesSkin && select.textStyle == TextStyle.Subtitle -> TextStyle.Button
        else -> TextStyle.Body
    }
    val optionTextStyle = if (usesSkin && select.textStyle == TextStyle.Subtitle) TextStyle.Body else TextStyle.Body
    addSelectBox(id) {
        // The box shows the current choice, its value.
        setText(select.value)
        setAction(select.action)
        setActive(select.open)
        setHighlighted(select.highlighted)
        setCursor(select.interaction.cursor)
        setHoverStyle(select.interaction.hoverStyle)
        setTransition(theme.controls.select.transition)
        bounds(block)
        card {
            if (background != null) {
                setBackground(Binding.literal(background))
            }
            // A border is drawn only when there is no skin image, since a skin image supplies its
            // own frame.
            if (backgroundImage == null) {
                setBorder(theme.controls.select.borderColor, 1)
            }
            setForeground(Binding.literal(foregroundColor ?: textColor))
            // In pill mode the radius is half the height, so the ends are fully round; for
            // example, height 36 at scale 1 gives radius 18.
            if (pillTextSize != null) {
                setRadius(height / 2.0f * scale)
            }
            setZIndex(zIndex)
        }
        style {
            applyProps(props, ComponentKind.Select, labelStyle)
            setTextTransform(select.textTransform)
            setVerticalAlign(VerticalAlign.Center)
            setDecoration(null)
            setOverflow(Overflow.Truncate)
            setWrap(select.wrap)
            // In pill mode the font size is pillTextSize times scale, with 11 units of side
            // padding. Otherwise the shared select font size for this scale is used.
            if (pillTextSize != null) {
                setFontSize(pillTextSize * scale)
                setPaddingHorizontal(11.0f * scale)
            } else {
                setFontSize(selectFontSize(scale))
            }
        }
        // The caption (the select's optional description; its label is its key) sits at x 12 in a
        // 46-unit-wide column as tall as the box. It is drawn one z step above the box.
        select.description?.let { label ->
            addText("$id-label") {
                setText(Binding.literal(label))
                bounds {
                    setX(scaled(12, scale))
                    setY(scaled(0, scale))
                    setWidth(scaled(46, scale))
                    setHeight(scaled(height, scale))
                }
                card {
                    setForeground(Binding.literal(theme.controls.select.labelColor))
                    setZIndex(zIndex + 1)
                }
                style {
                    applyProps(props.child("label"), textStyle = TextStyle.Meta)
                    setTextAlign(TextAlign.Start)
                    setVerticalAlign(VerticalAlign.Center)
                    setOverflow(Overflow.Truncate)
                }
            }
        }
        // The overlay is skipped only when there are no options, no search and no footer.
        if (select.options.isNotEmpty() || select.search != null || select.footer != null) {
            // Only up to maxVisible rows are shown at once. For example, 8 options with maxVisible
            // 5 gives visibleCount 5, so scrolls is true.
            val visibleCount = select.options.size.coerceAtMost(select.maxVisible)
            // visibleHeight sizes the menu's list area, while fullHeight is the scroll content
            // height. With 5 and 8 rows these are 5*40+4*4=216 and 8*40+7*4=348.
            val visibleHeight = listHeight(visibleCount, rowHeight, optionGap)
            val fullHeight = listHeight(select.options.size, rowHeight, optionGap)
            val scrolls = select.options.size > visibleCount
            val padding = 4
            val menuGap = adjustedMenuGap(gap, usesSkin)
            // Scrolling menus set aside 18 units on the right: 14 for the scrollbar plus one
            // padding.
            val scrollbarSpace = if (scrolls) 14 + padding else 0
            // The search field adds its own height plus a 6-unit gap above the list. The footer,
            // in the same way, adds 6 plus a full row below it.
            val searchHeight = if (select.search == null) 0 else searchFieldHeight + 6
            val footerRowHeight = rowHeight
            // For example, 8 options with maxVisible 5, no search and no footer: 216 + 0 + 0 + 8 =
            // 224.
            val menuHeight = visibleHeight + searchHeight + (if (select.footer == null) 0 else 6 + footerRowHeight) + padding * 2
            val menuWidth = maxOf(width, minMenuWidth)
            // The rows' width is the menu width minus both paddings and any scrollbar space, kept
            // at least 1. For example, 192 - 8 - 18 = 166.
            val contentWidth = (menuWidth - padding * 2 - scrollbarSpace).coerceAtLeast(1)
            val options = selectedFirst(select.options)
            // The menu's z-index is 8 above the box but never below 50, so the default zIndex of
            // 10 gives 50. The search field and scrollbar sit 2 higher, and the rows 9 to 10
            // higher.
            val menuZIndex = (zIndex + 8).coerceAtLeast(50)
            // Above puts the menu's top above the box by its full height plus the gap; Below and
            // Auto put it under the box. For example, 224 + 6 gives y -230 for Above, and height
            // 36 + 6 gives y 42 for Below.
            val menuY = when (resolvePlacement(select.placement, props.layer)) {
                MenuPlacement.Above -> -(menuHeight + menuGap)
                MenuPlacement.Below -> height + menuGap
                MenuPlacement.Auto -> height + menuGap
            }
            addOverlay("$id-options") {
                setVisible(select.open)
                bounds {
                    // With alignEnd, the menu's right edge lines up with the box. For example,
                    // width 192 and minMenuWidth 240 give x -48, so the extra width hangs off to
                    // the left.
                    setX(scaled(if (alignEnd) width - menuWidth else 0, scale))
                    setY(scaled(menuY, scale))
                    setWidth(scaled(menuWidth, scale))
                    setHeight(scaled(menuHeight, scale))
                }
                card {
                    if (backgroundImage == null) {
                        setBackground(Binding.literal(dropdownBackground(colors)))
                        setBorder(dropdownBorder(colors), 1)
                        setRadius(popoverRadius(theme) * scale)
                    }
                    setZIndex(menuZIndex)
                }
                style {
                    applyProps(
                        props.child("options", ComponentKind.ContextMenu, backgroundImage)
                            .copy(layer = layer, hoverStyle = select.interaction.hoverStyle),
                        ComponentKind.ContextMenu,
                    )
                }
                // The search field fills the top of the menu inside the padding. Lists and the
                // scrollbar start below it at padding + searchHeight.
                select.search?.let { search ->
                    addSearchField(
                        "$id-search",
                        search,
                        props.child("search", ComponentKind.Search, search.styleVariant).copy(layer = layer),
                        theme,
                        menuZIndex + 2,
                    ) {
                        setX(scaled(padding, scale))
                        setY(scaled(padding, scale))
                        setWidth(scaled(menuWidth - padding * 2, scale))
                        setHeight(scaled(searchFieldHeight, scale))
                    }
                }
                // Overflowing options go in a scroll container bound to select.scrollState, with
                // content height fullHeight. Options that fit go in a plain list sized to
                // visibleHeight.
                if (select.options.isNotEmpty() && scrolls) {
                    addScrollList("$id-options-scroll") {
                        bounds {
                            setX(scaled(padding, scale))
                            setY(scaled(padding + searchHeight, scale))
                            setWidth(scaled(contentWidth, scale))
                            setHeight(scaled(visibleHeight, scale))
                        }
                        scroll {
                            setMode(ScrollMode.Scroll)
                            setVertical(true)
                            setState(select.scrollState)
                        }
                        card {
                            setZIndex(menuZIndex)
                        }
                        style {
                            applyProps(
                                textProps.child("options.scroll", ComponentKind.List, null).copy(layer = layer),
                                ComponentKind.List,
                            )
                            setMinHeight(48.0f * scale)
                            setMaxHeight(visibleHeight * scale)
                            setContentHeight(fullHeight * scale)
                            setClipContent(true)
                        }
                        addOptionRows(id, options, textProps, rowHeight, optionGap, contentWidth, scale, theme, textColor, optionTextStyle, menuZIndex, usesSkin)
                    }
                } else if (select.options.isNotEmpty()) {
                    addList("$id-options-scroll") {
                        bounds {
                            setX(scaled(padding, scale))
                            setY(scaled(padding + searchHeight, scale))
                            setWidth(scaled(contentWidth, scale))
                            setHeight(scaled(visibleHeight, scale))
                        }
                        card {
                            setZIndex(menuZIndex)
                        }
                        style {
                            applyProps(
                                textProps.child("options.scroll", ComponentKind.List, null).copy(layer = layer),
                                ComponentKind.List,
                            )
                        }
                        addOptionRows(id, options, textProps, rowHeight, optionGap, contentWidth, scale, theme, textColor, optionTextStyle, menuZIndex, usesSkin)
                    }
                }
                // The footer's y is padding, the search height, the list height and a 6-unit gap
                // added together. This matches the footer share already counted in menuHeight.
                select.footer?.let { footer ->
                    addFooterRow(
                        "$id-footer-${KeyFormatter.format(footer.key)}",
                        footer,
                        textProps,
                        footerRowHeight,
                        contentWidth,
                        scale,
                        theme,
                        textColor,
                        optionTextStyle,
                        menuZIndex,
                        padding + searchHeight + visibleHeight + 6,
                        usesSkin,
                    )
                }
                // The scrollbar shares select.scrollState with the scroll list. Its thumb ratio is
                // the visible fraction, for example 5/8 = 0.625. It is placed flush with the
                // menu's right padding.
                if (scrolls) {
                    addScrollbar(
                        "$id-options-scrollbar",
                        ScrollbarSpec(
                            select.key + "-options-scrollbar",
                            select.scrollState,
                            visible = Binding.literal(true),
                            thumbRatio = visibleCount.toFloat() / select.options.size,
                            appearance = Appearance.Asset,
                            horizontal = false,
                        ),
                        props.child("options.scrollbar", ComponentKind.Scrollbar, "scrollbar-thumb").copy(layer = layer),
                        theme,
                        menuZIndex + 2,
                    ) {
                        setX(scaled(menuWidth - padding - 14, scale))
                        setY(scaled(padding + searchHeight, scale))
                        setWidth(scaled(14, scale))
                        setHeight(scaled(visibleHeight, scale))
                    }
                }
            }
        }
    }
}

/**
 * Adds the footer as an action row holding a 16-unit checkbox at x 8 and a text label at x 32.
 * Both are centered vertically in the row.
 */
private fun ComponentScope.addFooterRow(
    id: String,
    footer: FooterItem,
    props: ComponentProps,
    rowHeight: Int,
    width: Int,
    scale: Float,
    theme: Theme,
    color: Color,
    textStyle: TextStyle,
    zIndex: Int,
    y: Int,
    usesSkin: Boolean,
) {
    // In skinned mode an unchecked footer uses the select chevron color; otherwise it uses the
    // color passed in.
    val textColor = if (usesSkin && !footer.checked) chevronColor(colors) else color
    val buttonProps = props.child("footer.${footer.key}", ComponentKind.Button, "dropdown-option")
    addRow(id) {
        setAction(footer.action)
        setActive(Binding.literal(footer.checked))
        setHighlighted(Binding.literal(footer.highlighted))
        if (usesSkin) {
            // Skinned footers use the base style of small button styles, as mapped by
            // baseButtonStyle.
            setButtonStyle(baseButtonStyle(footer.buttonStyle))
        }
        bounds {
            // Skinned rows are inset 6 units from the menu edge, and unskinned rows 4.
            setX(scaled(footerInsetX(usesSkin), scale))
            setY(scaled(y, scale))
            setWidth(scaled(width, scale))
            setHeight(scaled(rowHeight, scale))
        }
        card {
            if (!usesSkin) {
                setBackground(Binding.literal(Color.Transparent))
            }
            setForeground(Binding.literal(textColor))
            val palette = theme.palette
            setRadius(6.0f * scale)
            setHoverOverlay(palette.accent, 0.1f, 0.16f)
            setZIndex(zIndex + 9)
        }
        style {
            applyProps(buttonProps, ComponentKind.Button, textStyle)
        }
        // The checkbox's y centers it in the row. For example, rowHeight 40 gives (40-16)/2 = 12.
        addCheckbox(
            "$id-checkbox",
            footer.checked,
            null,
            props.child("footer.${footer.key}.checkbox", ComponentKind.Toggle, null),
            8,
            (rowHeight - 16) / 2,
            16,
            scale,
            theme,
        )
        addText("$id.text") {
            setText(Binding.literal(footer.text))
            bounds {
                setX(scaled(32, scale))
                // The text runs from x 32 to 2 units short of the row's end, with width kept at
                // least 1. For example, width 166 gives 132.
                setWidth(scaled((width - 32 - 2).coerceAtLeast(1), scale))
                setHeight(scaled(30, scale))
                setY(scaled((rowHeight - 30) / 2.0f, scale))
            }
            card {
                setForeground(Binding.literal(textColor))
                setZIndex(zIndex + 10)
            }
            style {
                applyProps(props.child("footer.${footer.key}.text"), textStyle = TextStyle.Body)
                setLineHeight(22.0f * scale)
                setWrap(false)
                setTextAlign(TextAlign.Start)
                setVerticalAlign(VerticalAlign.Center)
                setOverflow(Overflow.Truncate)
            }
        }
    }
}

/**
 * Lays out rows top to bottom in the given order, each offset by one row height plus gap. Row ids
 * are built from the option keys formatted by KeyFormatter. Blank trailing text is dropped, and an
 * accent trailing color is chosen only when the option asks for it.
 */
private fun ComponentScope.addOptionRows(
    id: String,
    options: List<CollectionOption>,
    props: ComponentProps,
    rowHeight: Int,
    gap: Int,
    width: Int,
    scale: Float,
    theme: Theme,
    textColor: Color,
    textStyle: TextStyle,
    zIndex: Int,
    usesSkin: Boolean,
) {
    options.forEachIndexed { index, option ->
        val trailingText = option.trailingText?.takeIf { it.isNotBlank() }
        val inset = 0
        val rowWidth = (width - inset * 2).coerceAtLeast(1)
        // For example, with rowHeight 40 and gap 4, index 2 starts at y 88.
        val rowY = index * (rowHeight + gap)
        val accentColor = colors.textAccent
        addOptionRow(
            "$id-option-${KeyFormatter.format(option.key)}",
            option.label,
            option.action,
            option.selected,
            option.highlighted,
            props,
            "option.${option.key}",
            inset,
            rowY,
            rowWidth,
            rowHeight,
            scale,
            theme,
            zIndex,
            option.textColor,
            trailingText,
            if (option.useAccentTrailing) accentColor else null,
            option.tooltip,
        )
    }
}

/**
 * Adds one option as a button. A selected row gets the selected fill and an 18-unit check icon at
 * x 10. The label starts at x 36, and optional trailing text is right-aligned 12 units from the
 * end.
 */
fun ComponentScope.addOptionRow(
    id: String,
    label: String,
    action: Action?,
    selected: Boolean,
    highlighted: Boolean,
    props: ComponentProps,
    styleKey: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    zIndex: Int,
    textColor: Color? = null,
    trailingText: String? = null,
    trailingColor: Color? = null,
    tooltip: String? = null,
) {
    val palette = theme.palette
    addButton(id) {
        setAction(action)
        setTooltip(tooltip?.let { Binding.literal(it) })
        setActive(Binding.literal(selected))
        setHighlighted(Binding.literal(highlighted))
        bounds {
            setX(scaled(x, scale))
            setY(scaled(y, scale))
            setWidth(scaled(width, scale))
            setHeight(scaled(height, scale))
        }
        card {
            // Only selected rows get a fill; the others stay transparent and rely on the hover
            // overlay.
            setBackground(Binding.literal(if (selected) selectedOptionFill(colors) else Color.Transparent))
            setRadius(4.0f * scale)
            setHoverOverlay(palette.accent, 0.08f, 0.12f)
            setZIndex(zIndex + 9)
        }
        style {
            applyProps(props.child(styleKey, ComponentKind.Button, null), ComponentKind.Button)
        }
        if (selected) {
            addImage("$id-check") {
                setImage(Binding.literal("asset.launcher.ui.check"))
                bounds {
                    setX(scaled(10, scale))
                    setY(scaled((height - 18) / 2, scale))
                    setWidth(scaled(18, scale))
                    setHeight(scaled(18, scale))
                }
                card {
                    setForeground(Binding.literal(colors.iconAccent))
                    setZIndex(zIndex + 10)
                }
                style {
                    // The check icon takes no hits, so clicks reach the button under it.
                    setHitTestable(false)
                }
            }
        }
        val trailingStyle = if (trailingColor != null) TextStyle.Meta else TextStyle.Body
        // The trailing column is the measured text width plus 12. Accent-colored trailing text is
        // measured and drawn in Meta style, and other trailing text in Body.
        val trailingWidth = if (trailingText != null) TextMeasurer.measure(trailingText, trailingStyle) + 12 else 0
        // The label leaves 48 units for the check area and end margin, plus the trailing column,
        // and stays at least 1 wide. For example, width 166 with a 40-unit trailing column gives
        // 78.
        val labelWidth = (width - 48 - trailingWidth).coerceAtLeast(1)
        // An explicit text color wins, then the accent color for highlighted rows, then the
        // scheme's text color.
        val labelColor = textColor ?: if (highlighted) palette.accent else colors.text
        addTextLabel(
            "$id.text",
            label,
            36,
            (height - 30) / 2,
            labelWidth,
            30,
            TextStyle.Body,
            labelColor,
            props.child("$styleKey.text", variant = null),
            scale,
            zIndex + 10,
            TextAlign.Start,
            Overflow.Truncate,
            verticalAlign = VerticalAlign.Center,
        )
        if (trailingText != null) {
            addTextLabel(
                "$id.trailing",
                trailingText,
                width - trailingWidth - 12,
                (height - 30) / 2,
                trailingWidth,
                30,
                trailingStyle,
                trailingColor ?: colors.text,
                props.child("$styleKey.trailing", variant = null),
                scale,
                zIndex + 10,
                TextAlign.End,
                Overflow.Truncate,
                verticalAlign = VerticalAlign.Center,
            )
        }
    }
}

/**
 * Uses the theme's popover shape radius capped at 8, or 8 when the theme has no such shape.
 */
fun popoverRadius(theme: Theme): Float {
    val shape = theme.shapes?.forTarget(ShapeTarget.Popover)
    if (shape != null) {
        return shape.cornerRadius.coerceAtMost(8.0f)
    }
    return 8.0f
}

fun dropdownBackground(colors: ColorScheme): Color = colors.resolve(ColorRole.SurfaceRaised, 4280558628L)

fun dropdownBorder(colors: ColorScheme): Color = colors.resolve(ColorRole.WorkbenchStroke, 4283782485L)

fun selectedOptionFill(colors: ColorScheme): Color = colors.resolve(ColorRole.SuccessPress, 403879786L)

/**
 * Auto always resolves to Below. The layer argument does not affect the result.
 */
private fun resolvePlacement(placement: MenuPlacement, layer: Layer?): MenuPlacement = when (placement) {
    MenuPlacement.Above, MenuPlacement.Below -> placement
    MenuPlacement.Auto -> MenuPlacement.Below
}

// Selected options are listed before the rest, each group keeping its order
private fun selectedFirst(options: List<CollectionOption>): List<CollectionOption> =
    options.filter { it.selected } + options.filter { !it.selected }

/**
 * Maps each small button style to its full-size counterpart and returns every other style
 * unchanged.
 */
fun baseButtonStyle(style: ButtonStyle): ButtonStyle = when (style) {
    ButtonStyle.PrimarySmall -> ButtonStyle.Primary
    ButtonStyle.McpvpSmall -> ButtonStyle.Mcpvp
    ButtonStyle.NeutralSmall -> ButtonStyle.Neutral
    else -> style
}

fun usesSelectSkin(theme: Theme): Boolean = false

/**
 * Prefers the closed select skin image, then the theme's input image, and returns null when
 * neither is set.
 */
fun selectSkinImage(theme: Theme): String? =
    theme.skins.select.closed.image ?: theme.controls.input.image

/**
 * Total height of count rows with gaps only between them. For example, 3 rows of 40 with gap 4
 * gives 3*40 + 2*4 = 128, and zero rows gives 0.
 */
private fun listHeight(count: Int, rowHeight: Int, gap: Int): Int {
    if (count == 0) return 0
    return count * rowHeight + (count - 1).coerceAtLeast(0) * gap
}

private fun footerInsetX(usesSkin: Boolean): Int = if (usesSkin) 6 else 4

/**
 * Only the default gap of 6 is tightened to 4 in skinned mode; a custom gap is kept.
 */
private fun adjustedMenuGap(gap: Int, usesSkin: Boolean): Int = if (usesSkin && gap == 6) 4 else gap

/**
 * The search field always uses the Normal input height, and the menu adds 6 below it.
 */
private val searchFieldHeight = InputSize.Normal.height

private fun chevronColor(colors: ColorScheme): Color = colors.resolve(ColorRole.SelectChevron, 4288519581L)
