/*
 * The builders ContentPanelRenderer's header calls,
 * mapped onto the existing ones: textBox (addTextBlock), the route bar (back button and
 * breadcrumbs), the page header (instance icon and name around the header's buttons), the browse
 * title, the back button, the project header, the source switch (buildFilterBar), the edition
 * toggle row, the install button and the header's buttons (buildButtonContent), and creatorCards
 * (CreatorCardsKt's addCreatorCard).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.VerticalAlignment

/** The owner id a node built from these props carries: their id. */
val ComponentProps.ownerId: String? get() = id

/** A text node [id] showing [text] at [x], [y], [width] by [height], on [layer], aligned by [align]. */
fun ComponentScope.textBox(
    id: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float,
    layer: Int = 12,
    align: Alignment? = null,
    verticalAlignment: VerticalAlignment? = null,
) = addTextBlock(
    id = id, text = text, left = x, top = y, width = width, height = height, style = style, color = color,
    props = props, scale = scale, zIndex = layer, textAlign = align, verticalAlignment = verticalAlignment,
)

/** The route bar [id]: [back]'s back arrow firing its action, then its breadcrumbs, placed by [bounds]. */
@Suppress("UNUSED_PARAMETER")
internal fun ComponentScope.routeBar(
    id: String,
    back: BackButton,
    scope: ComponentScope2,
    width: Int,
    bounds: (BoundsBuilder) -> Unit,
) = box(id) {
    val scale = scope.scale
    bounds { bounds(this) }
    button("$id-back") {
        iconName = back.iconAsset
        text(back.label.orEmpty())
        onClick(back.icon)
        bounds { x(dimension(0, scale)); y(dimension(0, scale)); width(dimension(40, scale)); height(dimension(40, scale)) }
    }
    var left = 52
    back.path.forEachIndexed { index, crumb ->
        val label = if (index == 0) crumb else "/  $crumb"
        val crumbWidth = TextMeasurer.measureStyled(label, TextStyle.Body, 1) + 12
        addTextBlock(
            id = "$id-crumb-$index", text = label, left = left, top = 0, width = crumbWidth, height = 40,
            style = TextStyle.Body, color = if (index == back.path.lastIndex) scope.theme.text else scope.theme.textMuted,
            props = scope.createSpec("crumb.$index", ComponentKind.Badge), scale = scale, zIndex = 14,
            verticalAlignment = VerticalAlignment.Center,
        )
        left += crumbWidth
    }
}

/**
 * The page header [id], [height] tall (its box [bounds]): [heading]'s icon and name on the left;
 * [content] draws the header's own controls, given the x where they start.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.pageHeader(
    id: String,
    heading: PageHeading,
    scope: ComponentScope2,
    width: Int,
    height: Int,
    bounds: (BoundsBuilder) -> Unit,
    content: (ComponentScope, Int, Int) -> Unit,
) = box(id) {
    val scale = scope.scale
    bounds { bounds(this) }
    style { background(TextValue.literal(scope.theme.surfaceRaised)); radius(12f); zIndex(0) }
    image("$id-icon") {
        source(TextValue.literal(heading.icon))
        bounds { x(dimension(16, scale)); y(dimension(12, scale)); width(dimension(72, scale)); height(dimension(72, scale)) }
    }
    addTextBlock(
        id = "$id-title", text = heading.profileName, left = 104, top = 18, width = (width - 104 - 400).coerceAtLeast(1),
        height = 32, style = TextStyle.Title, color = scope.theme.text,
        props = scope.createSpec("header.title", ComponentKind.Badge), scale = scale, zIndex = 14,
    )
    if (heading.subtitle.isNotBlank()) {
        addTextBlock(
            id = "$id-subtitle", text = heading.subtitle, left = 104, top = 54, width = (width - 104 - 400).coerceAtLeast(1),
            height = 22, style = TextStyle.Body, color = scope.theme.textMuted,
            props = scope.createSpec("header.subtitle", ComponentKind.Badge), scale = scale, zIndex = 14,
        )
    }
    // The two update buttons take 174 + 8 + 196 units; they end 24 units from the right edge.
    content(this, (width - 24 - 378).coerceAtLeast(104), 0)
}

/** The browse title [id]: [text] as a page title at [y], [height] tall. */
fun ComponentScope.pageTitleText(id: String, text: String, props: ComponentProps, scale: Float, y: Int, height: Int) =
    addTextBlock(
        id = id, text = text, left = 0, top = y, width = TextMeasurer.measureStyled(text, TextStyle.Title, 1) + 8,
        height = height, style = TextStyle.Title, color = theme.text, props = props, scale = scale, zIndex = 14,
        verticalAlignment = VerticalAlignment.Center,
    )

/** A back button [id]: the back arrow and [label], firing [action], at [x], [y]. */
fun ComponentScope.backButton(
    id: String,
    label: String,
    action: Icon2?,
    props: ComponentProps,
    theme: ThemeContext,
    scale: Float,
    x: Int = 0,
    y: Int = 0,
    fontSize: Int = 14,
) = buildButtonContent(
    id, TextValue.literal(label), action, ButtonStyle2.Neutral, scale = scale, theme = theme, props = props,
    textStyle = TextStyle.Body, icon = ButtonIcon.Asset("asset.launcher.navigation.back-arrow"),
    bounds = {
        x(dimension(x, scale)); y(dimension(y, scale))
        width(dimension(48 + (if (label.isBlank()) 0 else TextMeasurer.measureBody(label, fontSize.toFloat()) + 16), scale))
    },
)

/**
 * The project header [id] ([bounds]), [height] tall: [model]'s label as its title and its
 * subtitle and text below; [content] draws the stats and install button. [pinned] keeps it on top.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.projectHeader(
    id: String,
    model: DropdownState,
    scope: ComponentScope2,
    width: Int,
    height: Int,
    pinned: Boolean,
    bounds: (BoundsBuilder) -> Unit,
    content: (ComponentScope, Int, Int) -> Unit,
) = box(id) {
    val scale = scope.scale
    bounds { bounds(this) }
    style { background(TextValue.literal(scope.theme.surfaceRaised)); radius(12f); zIndex(if (pinned) 13 else 0) }
    addTextBlock(
        id = "$id-title", text = model.label, left = 16, top = 12, width = (width - 200).coerceAtLeast(1), height = 32,
        style = TextStyle.Title, color = scope.theme.text, props = scope.createSpec("project.title", ComponentKind.Badge),
        scale = scale, zIndex = 14,
    )
    val line = listOfNotNull(model.subtitle, (model.textStyle as? WheelElement.WheelText)?.text)
        .filter { it.isNotBlank() }.joinToString("  ·  ")
    if (line.isNotBlank()) {
        addTextBlock(
            id = "$id-subtitle", text = line, left = 16, top = 48, width = (width - 200).coerceAtLeast(1), height = 22,
            style = TextStyle.Body, color = scope.theme.textMuted, props = scope.createSpec("project.subtitle", ComponentKind.Badge),
            scale = scale, zIndex = 14,
        )
    }
    content(this, 0, 0)
}

/** The Add page's source switch [id]: [items] as a filter bar [width] wide, [maxWidth] from the left (beside the edition toggle). */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.buildFilterBarSources(
    id: String,
    items: List<EditorStyle>,
    scope: ComponentScope2,
    width: Int,
    x: Int,
    layer: Int,
    maxWidth: Int,
) = buildFilterBar(id, items, scope, width, 6, inset = maxWidth)

/** The edition toggle row [id]: one segment per edition, [segmentWidth] wide and [gap] apart. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.editionToggleRow(
    id: String,
    editions: List<EditionTab>,
    x: Int,
    y: Int,
    segmentWidth: Int,
    height: Int,
    gap: Int,
    scale: Float,
    tag: String,
    ownerId: String?,
    layer: Int,
) = editions.forEachIndexed { index, edition ->
    button("$id-$index") {
        text(edition.label)
        selected(edition.selected)
        variant(if (edition.selected) theme.buttons.segmentedTab.selected else theme.buttons.segmentedTab.neutral)
        onClick(edition.action)
        bounds {
            x(dimension(x + index * (segmentWidth + gap), scale)); y(dimension(y, scale))
            width(dimension(segmentWidth, scale)); height(dimension(height, scale))
        }
        style { zIndex(layer) }
        card { tag(tag); ownerId(ownerId) }
    }
}

/**
 * The install button [id]: [label] (or [status] while installing) firing [action] unless
 * [disabled]; [style] defaults to the primary one.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.installButton(
    id: String,
    label: String,
    action: Icon2?,
    progress: TextValue<Float>?,
    size: ButtonSize,
    scale: Float,
    theme: ThemeContext,
    props: ComponentProps,
    layer: Int,
    labelId: String,
    style: ButtonStyle2?,
    status: String?,
    hitArea: Rect,
    containerWidth: Int,
    disabled: Boolean,
    bounds: (BoundsBuilder) -> Unit,
) = buildButtonContent(
    id, TextValue.literal(status ?: label), action.takeUnless { disabled }, style ?: ButtonStyle2.Primary,
    enabled = TextValue.literal(!disabled), size = size, scale = scale, theme = theme, props = props,
    labelKey = labelId, bounds = { bounds(this) },
)

/** A header button [id]: [label] in [style] firing [action], its label node [labelId], on [layer]. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.button(
    id: String,
    label: TextValue<String>,
    action: Icon2?,
    style: ButtonStyle2,
    size: ButtonSize = ButtonSize.Normal,
    scale: Float = 1f,
    theme: ThemeContext = ThemeContext.default,
    props: ComponentProps = ComponentProps(),
    layer: Int = 14,
    labelId: String = "$id-label",
    bounds: (BoundsBuilder) -> Unit,
) = buildButtonContent(
    id, label, action, style, size = size, scale = scale, theme = theme, props = props, labelKey = labelId,
    bounds = { bounds(this) },
)

/** The Creator route's cards: CreatorCardsKt's creator card (back header, entity card, stats). */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.creatorCards(
    idPrefix: String,
    state: CreatorPageState,
    props: ComponentProps,
    scope: ComponentScope2,
    width: Int,
    scale: Float,
    theme: ThemeContext,
) = addCreatorCard(this, idPrefix, state, scope, scope, width, scale, theme)

/** The page title colour of a palette: its text colour. */
val gg.telvavio.ui.ThemeColors2.titleColor: Color get() = textPrimary

/** A theme's secondary text colour: its palette's. */
val ThemeContext.secondaryText: Color get() = palette.secondaryText

/** The props of a node [suffix] under this scope, as [kind]. */
fun ComponentScope2.scoped(suffix: String, kind: ComponentKind): ComponentProps = createSpec(suffix, kind)
