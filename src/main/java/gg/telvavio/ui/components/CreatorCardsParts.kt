/*
 * What CreatorCardsKt's creator page calls: the page
 * meta, the project info, the names CreatorData gives its fields there, the entity card with its
 * trailing slot, the back placeholder, the page link's icon button, the content boxes and their
 * layout settings, the info rail, the type tabs (the filter bar), the loading panels, the empty
 * label, the project list's scroll container, rows, scrollbar and visible-row window, and the
 * stats' icon-and-text items.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.Tone
import gg.telvavio.ui.VerticalAlignment

/** The creator page's back control: its [icon] (the action it fires) and [backText]. */
data class PageMeta(val icon: Icon2? = null, val backText: String? = null)

/** A project as the info rail shows it: [id], [slug], [title], [summary] and its [image]. */
data class ProjectInfo(val id: String, val slug: String, val title: String, val summary: String, val image: String? = null)

/** The creator's provider link (its `style` field). */
val CreatorData.provider: ProviderLink? get() = style

/** The creator's profile link (its `alignment` field). */
val CreatorData.dawnProfile: ProfileLink? get() = alignment

/** The creator's page link (its `kind` field). */
val CreatorData.pageLink: CreatorPageLink? get() = kind

/** The creator's projects (its `tags` field). */
val CreatorData.projects: List<App> get() = tags

/** The creator's id on the info rail: its title. */
val CreatorData.id: String get() = title

/** The creator's picture: its icon's asset. */
val CreatorData.image: String? get() = target?.key

/** The creator's status line under the info rail's title (its `footer` field). */
val CreatorData.statusText: String? get() = footer

/** A type option's id: its value. */
val CheckboxItem.id: String get() = value

/** A type option's tooltip: its description. */
val CheckboxItem.tooltip: String? get() = description

/** A type option's look: chosen or not. */
val CheckboxItem.palette: Boolean get() = selected

/** A type tab [name] reading [label] with [tooltip]; chosen (bold) when [palette]; clicking it fires [icon]; [group] names its tab row. */
@Suppress("UNUSED_PARAMETER")
fun EditorStyle(name: String, label: String, icon: Icon2?, tooltip: String?, palette: Boolean, group: String): EditorStyle =
    EditorStyle(name, label, icon, bold = palette, tooltip = tooltip)

/** The entity card's detail line. */
object EntityDetail {
    /** The card's subtitle detail: [text] in body style. */
    fun SubtitleDetail(text: String): WheelElement = WheelElement.WheelText(text)
}

/** A card link [id] reading [label] with the asset [icon]; [trailingIcon] after it, [link] its click. */
fun WheelBinding(id: String, label: String, trailingIcon: String? = null, link: Icon2? = null, icon: String?): WheelBinding =
    WheelBinding(id, label, hint = trailingIcon, detail = link?.key, icon = icon?.let(::Icon2))

/** A content box [name] whose settings [block] fills. */
fun ComponentScope.addContent(name: String, block: (ComponentScope) -> Unit) = box(name) { block(this) }

/**
 * A content box's fill as its layout names it: a box is drawn with no fill of its own, so only a
 * transparent one is taken (and it changes nothing).
 */
var BoundsBuilder.backgroundColor: TextValue<Color>
    get() = TextValue.literal(Color.transparent)
    @Suppress("UNUSED_PARAMETER") set(value) {}

/** A content box's alignment code: its children place themselves, so the code is not read. */
@Suppress("UNUSED_PARAMETER")
fun BoundsBuilder.alignment(code: Int) {}

/** The style [props] name (their style key) for a node of [kind]. */
@Suppress("UNUSED_PARAMETER")
fun StyleBuilder.applyStyle(props: ComponentProps, kind: ComponentKind) { props.styleKey?.let { token(it) } }

/** The props of the part [name] (of [kind]) under this scope. */
fun ComponentScope2.resolve(name: String, kind: ComponentKind? = null): ComponentProps = createSpec(name, kind)

/** The creator header's placeholder while nothing is loaded: the back header at [top] alone. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addProjectBack(
    id: String,
    scope: ComponentScope2,
    styles: StyleContext,
    width: Int,
    top: Int,
    scale: Float,
    theme: Theme2,
    icon: Icon2?,
    backText: String?,
) = addBackHeader("$id-creator-back", backText.orEmpty(), icon, scope.props("creator.back", ComponentKind.Button), theme, scale, top = top)

/** The back header with its [icon] as the action it fires. */
fun ComponentScope.addBackHeader(name: String, text: String, icon: Icon2?, baseProps: ComponentProps, theme: Theme2, scale: Float, top: Int) =
    buildButtonContent(
        name, TextValue.literal(text), icon, Tone.Neutral, enabled = TextValue.literal(icon != null), size = ButtonSize.Row,
        scale = scale, theme = theme, props = baseProps, icon = gg.telvavio.ui.ButtonIcon.Asset("asset.launcher.navigation.back-arrow"),
        overflow = Overflow.ShrinkToFit,
    ) {
        top(top.dimension(scale))
        width(112.dimension(scale))
        height(40.dimension(scale))
    }

/**
 * The entity card [id]: [card]'s label (in the theme's text colour: the card's tint is its own),
 * subtitle, detail and links on the left, bordered when
 * [bordered], placed by [insetsConfigurer]; the texts keep clear of the right [trailingWidth]
 * units, which a slot over the card [trailing] fills (given the slot, that part's left edge and
 * width).
 */
fun ComponentScope.renderEntityCard(
    id: String,
    card: DropdownState,
    styles: StyleContext,
    width: Int,
    trailingWidth: Int,
    bordered: Boolean,
    insetsConfigurer: (BoundsBuilder) -> Unit,
    trailing: (ComponentScope, Int, Int) -> Unit,
) = box(id) {
    val scale = styles.scale
    bounds(insetsConfigurer)
    style {
        background(TextValue.literal(theme.surface))
        radius(12f * scale)
        if (bordered) border(theme.divider, 1)
    }
    card { applyTo(styles.createSpec("creator.header", ComponentKind.Card)) }
    val textWidth = (width - trailingWidth - 48).coerceAtLeast(1)
    addTextBlock("$id-title", card.label, 24, 14, textWidth, 26, TextStyle.Title, theme.text, styles.createSpec("creator.title"), scale, 12)
    card.subtitle?.let {
        addTextBlock("$id-subtitle", it, 24, 42, textWidth, 18, TextStyle.Meta, theme.textMuted, styles.createSpec("creator.subtitle"), scale, 12, overflow = Overflow.Truncate)
    }
    (card.textStyle as? WheelElement.WheelText)?.let {
        addTextBlock("$id-detail", it.text, 24, 62, textWidth, 18, it.style, theme.textMuted, styles.createSpec("creator.detail"), scale, 12, overflow = Overflow.Truncate)
    }
    var linkLeft = 24 + textWidth
    for (link in card.items.asReversed()) {
        val linkWidth = measureChipWidth(link.label, 18)
        linkLeft -= linkWidth
        addTextBlock(
            "$id-link-${link.id}", link.label, linkLeft, 14, linkWidth, 24, TextStyle.Label, theme.link,
            styles.createSpec("creator.link.${link.id}", ComponentKind.Button), scale, 12, hyperlink = link.detail?.let(::Icon2),
        )
        linkLeft -= 8
    }
    // The slot spans the card: its filler places its parts from the card's right edge.
    box("$id-trailing") {
        bounds {
            width(width.dimension(scale))
            height(96.dimension(scale))
        }
        trailing(this, width - trailingWidth, trailingWidth)
    }
}

/**
 * The page link button [id]: [content]'s label (else [text]) on a [tone] button of [size], firing
 * [icon] while [enabled]; its label sized [textSize] and fitted by [fit], placed by [boundsConfigurer].
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addIconButton(
    id: String,
    text: TextValue<String>,
    icon: Icon2?,
    tone: Tone,
    enabled: TextValue<Boolean>,
    size: ButtonSize,
    content: ButtonContent.IconLabel?,
    scale: Float,
    theme: Theme2,
    scope: ComponentProps,
    textSize: Int,
    fit: Overflow,
    boundsConfigurer: (BoundsBuilder) -> Unit,
) = buildButtonContent(
    id, content?.let { TextValue.literal(it.label) } ?: text, icon, tone, enabled, size = size, scale = scale, theme = theme,
    props = scope, labelKey = content?.labelId, overflow = fit,
) { boundsConfigurer(this) }

/** The creator's info rail [id]: [info]'s image and title and the [statusText], [width] by [height], placed by [bounds]. */
fun ComponentScope.addProjectInfoRail(
    id: String,
    info: ProjectInfo,
    statusText: String?,
    styles: StyleContext,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme2,
    bounds: (BoundsBuilder) -> Unit,
) = box("$id-info") {
    bounds(bounds)
    style {
        background(TextValue.literal(theme.surface))
        radius(12f * scale)
    }
    card { applyTo(styles.createSpec("creator.info", ComponentKind.Card)) }
    info.image?.let { image ->
        image("$id-info-image") {
            source(TextValue.literal(image))
            bounds {
                left(16.dimension(scale))
                top(16.dimension(scale))
                width(64.dimension(scale))
                height(64.dimension(scale))
            }
            style { radius(12f * scale) }
        }
    }
    addTextBlock("$id-info-title", info.title, 16, 92, width - 32, 24, TextStyle.Subtitle, theme.text, styles.createSpec("creator.info.title"), scale, 12, overflow = Overflow.Truncate)
    statusText?.let {
        addTextBlock("$id-info-status", it, 16, 122, width - 32, (height - 138).coerceAtLeast(18), TextStyle.Body, theme.textMuted, styles.createSpec("creator.info.status"), scale, 12, wrap = true)
    }
}

/** The type tabs [id] (the filter bar) [width] wide at [top]; [stretch] spreads them over the width. */
fun ComponentScope.addFilterBar(id: String, items: List<EditorStyle>, styles: StyleContext, width: Int, top: Int, stretch: Boolean) =
    box(id) {
        bounds {
            top(top.dimension(styles.scale))
            width(width.dimension(styles.scale))
            height(56.dimension(styles.scale))
        }
        buildFilterBar("$id-bar", items, styles, width, 8, distribute = stretch)
    }

/** The loading panels [id] over [width] by [height], [text] in their middle. */
fun ComponentScope.addLoadingPanels(id: String, text: String?, styles: StyleContext, width: Int, height: Int, scale: Float, theme: Theme2) =
    box("$id-loading") {
        bounds {
            width(width.dimension(scale))
            height(height.dimension(scale))
        }
        style {
            background(TextValue.literal(theme.surface))
            radius(12f * scale)
        }
        card { applyTo(styles.createSpec("creator.loading", ComponentKind.Card)) }
        text?.let {
            addTextBlock(
                "$id-loading-text", it, 0, 0, width, height, TextStyle.Body, theme.textMuted, styles.createSpec("creator.loading.text"),
                scale, 12, textAlign = Alignment.Center, verticalAlignment = VerticalAlignment.Center,
            )
        }
    }

/** A label [id] reading [text] at [x], [y], [width] by [height], [align] across and [verticalAlign] down. */
fun ComponentScope.addLabel(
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
    zIndex: Int,
    align: Alignment,
    verticalAlign: VerticalAlignment,
) = addTextBlock(id, text, x, y, width, height, style, color, props, scale, zIndex, textAlign = align, verticalAlignment = verticalAlign)

/**
 * The project list's scroll container [id], bound to [binding]; [topInset], [bottomInset],
 * [contentHeight], [scrollOffset] and [wheelStep] are the page's own windowing (the pane measures
 * its children), [clipContent] clips them.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addScrollContainer(
    id: String,
    props: ComponentProps,
    binding: TextValue<Float>,
    topInset: Float,
    bottomInset: Float,
    contentHeight: Float,
    clipContent: Boolean,
    scrollOffset: Float,
    wheelStep: Int,
    boundsConfigurer: (BoundsBuilder) -> Unit,
    content: (ComponentScope) -> Unit,
) = addScrollContainer(id, props, binding, clipContents = clipContent, configure = { boundsConfigurer(this) }) { content(this) }

// One project row (renderResultItem) is ResultItemParts' (renderModRow without checkbox and toggle).

/** The rows a list window [viewport] tall scrolled to [offset] shows, rows [stride] apart, with their indexes. */
fun <T> List<T>.visibleItems(offset: Float, viewport: Int, stride: Int): List<IndexedValue<T>> =
    withIndex().filter { (index, _) -> index * stride + stride > offset && index * stride < offset + viewport }

/** A stat [id]: the asset [icon] and [text] at [left], [top], [width] wide. */
fun ComponentScope.renderIcon(id: String, icon: String, text: String, left: Int, top: Int, width: Int, props: ComponentProps, scale: Float) =
    box(id) {
        bounds {
            left(left.dimension(scale))
            top(top.dimension(scale))
            width(width.dimension(scale))
            height(28.dimension(scale))
        }
        card { applyTo(props) }
        image("$id-icon") {
            source(TextValue.literal(icon))
            bounds {
                top(5.dimension(scale))
                width(18.dimension(scale))
                height(18.dimension(scale))
            }
        }
        addTextBlock("$id-text", text, 24, 0, (width - 24).coerceAtLeast(1), 28, TextStyle.Label, theme.textMuted, props.withPathPrefix("text"), scale, 12, verticalAlignment = VerticalAlignment.Center)
    }
