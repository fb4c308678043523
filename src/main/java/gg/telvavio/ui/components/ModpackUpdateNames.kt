/*
 * The names ModpackUpdate's dialog calls, joined to what the build holds: its text-block, button,
 * search-field, scroll-area, scrollbar and skeleton-card call forms mapped onto the existing
 * builders, the theme colours it names, and the inline runs of a changelog block. Written from
 * ModpackUpdate's calls only.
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
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.VerticalAlignment

/** The button size presets under the dialog's name. */
typealias ButtonSizeSpec = ButtonSize

/** Body text: the theme's subtle text. */
val Theme2.neutral: Color get() = textSubtle

/** Placeholder text (empty lists, icon letters): the theme's third muted text. */
val Theme2.tertiaryText: Color get() = textMutedTertiary

/** Headings in a changelog: the theme's emphasis text. */
val Theme2.emphasis: Color get() = textEmphasis

/** Links and the Info tone: the theme's link colour. */
val Theme2.info: Color get() = link

/** The summary, changes and icon-tile cards on the panel: the raised surface. */
val Theme2.caption: Color get() = surfaceRaised

/** Tiles, the installed row and inactive pills: the tinted surface. */
val Theme2.onTint: Color get() = surfaceTint

/** An active filter pill's fill and a neutral badge's border: the strong tinted divider. */
val Theme2.activeText: Color get() = dividerTintedStrong

/**
 * The dialog's text block [name]: [text] at ([left], [top]), [textWidth] x [height], in [style] and
 * [color] with the props [spec]; [font] is its z. [horizontalAlign]/[verticalAlign] align it,
 * [onClick] makes it a link and [richText] gives its styled runs.
 */
fun ComponentScope.addTextBlock(
    name: String,
    text: String,
    left: Int,
    top: Int,
    textWidth: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    spec: ComponentProps,
    scale: Float,
    font: Int,
    overflow: Overflow = Overflow.Default,
    horizontalAlign: Alignment? = null,
    verticalAlign: Alignment? = null,
    lineHeight: Float? = null,
    onClick: Icon2? = null,
    richText: List<TextSpan>? = null,
    fontSize: Float? = null,
) = addTextBlock(
    name, text, left, top, textWidth, height, style, color, spec, scale, font,
    overflow = overflow, textAlign = horizontalAlign, spans = richText, fontSize = fontSize, lineHeight = lineHeight,
    verticalAlignment = verticalAlign?.let { VerticalAlignment.entries[it.ordinal] }, hyperlink = onClick,
)

/**
 * The dialog's button [name]: [label] in [tone] firing [onClick] at [specKey] of [context], with
 * [accessory]'s asset as its icon; [styleId] is its style's id, [bounds] places it.
 */
internal fun ComponentScope.createSizedButton(
    name: String,
    label: TextValue<String>,
    onClick: Icon2?,
    context: RenderContext,
    specKey: String,
    tone: ButtonStyle2 = ButtonStyle2.Neutral,
    enabled: TextValue<Boolean> = TextValue.literal(onClick != null),
    size: ButtonSizeSpec,
    accessory: ButtonIcon? = null,
    height: Int,
    styleId: Int,
    bounds: BoundsBuilder.() -> Unit,
) = addButton(
    name, label, onClick, context, specKey, tone, enabled = enabled, size = size,
    icon = accessory?.let { IconSource.Asset(it.key) }, height = height * context.scale, bounds = { bounds() },
) { style { styleId(styleId) } }

/** The version search [name]: the menu's search field with the props at [specKey] of [context]. */
fun ComponentScope.searchField(
    name: String,
    search: SearchFieldConfig,
    context: RenderContext,
    specKey: String,
    zIndex: Int,
    bounds: BoundsBuilder.() -> Unit,
) = searchField(name, search, context.createSpec(specKey, ComponentKind.Search), context.theme, zIndex, bounds)

/**
 * The scroll area [name] at [specKey] of [context], scrolled by [scrollState]; the engine measures
 * the content itself, so [contentHeight] only names what the dialog worked out.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.scrollArea(
    name: String,
    context: RenderContext,
    specKey: String,
    scrollState: TextValue<Float>,
    contentHeight: Float,
    styleId: Int,
    bounds: BoundsBuilder.() -> Unit,
    content: ComponentScope.() -> Unit,
) = addScrollContainer(name, context.createSpec(specKey, ComponentKind.List), scrollState, style = styleId, configure = bounds, nested = content)

/** The scrollbar [name] over [spec]'s thumb, in [context]'s theme; [styleId] is its style. */
fun ComponentScope.scrollbar(
    name: String,
    spec: ScrollbarSpec,
    context: RenderContext,
    styleId: Int,
    bounds: BoundsBuilder.() -> Unit,
) = addScrollbar(name, spec, context.createSpec(spec.title, ComponentKind.Scrollbar), context.theme, styleId, bounds)

/**
 * The skeleton card [name] (Animations' buildCard) placed at ([offsetX], [offsetY]);
 * [explicitStyleId] has no counterpart there.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.buildCard(
    name: String,
    slots: List<ItemInsets>,
    width: Int,
    height: Int,
    spec: ComponentProps,
    scale: Float,
    settings: Theme2,
    offsetX: Int = 0,
    offsetY: Int = 0,
    explicitStyleId: Int,
) = buildCard(name, slots, width, height, spec, scale, settings, gap = offsetX, inset = offsetY)

/** One styled run of a changelog block; a run with an [action] is a link. */
data class MarkdownInline(
    val text: String,
    val bold: Boolean = false,
    val italic: Boolean = false,
    val underline: Boolean = false,
    val strikethrough: Boolean = false,
    val code: Boolean = false,
    val action: Icon2? = null,
)
