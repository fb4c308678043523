/*
 * Joins for ReportDetailRenderer (the report evidence panel): the names it reads on
 * MediaPreview (a message's media, a post's tiles, a link preview), ChoiceGroup (a post's
 * section) and Choice2 (a section's image); the id slug, asset-key and avatar helpers; the scroll
 * settings its scroll area gives the card; the laid-out tree it searches; and the two small
 * builders: the media strip under a message or post and the link preview badge.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ClickAction
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Element
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Theme
import gg.telvavio.ui.UiNode
import gg.telvavio.ui.toCommand

/** A key made safe for an element id and a scroll key: WorkspaceTheme's [sanitizeId]. */
fun String.slugify(): String = sanitizeId(this)

/** What an asset key looks like ("asset." and a dotted name); only such images are named in the props. */
fun assetKeyRegex(): Regex = Regex("asset\\.[A-Za-z0-9_.-]+")

/** An author's avatar asset: AvatarIconsKt's [avatarOrDefault] (blank or default: the user-square placeholder). */
fun resolveAvatarAsset(avatar: String): String = avatarOrDefault(avatar)

/*
 * MediaPreview as the renderer reads it (media, tiles, link preview): label = title, the image =
 * url, the tile's id = its title, a tile still loading = a preview placeholder (isPreview).
 */
fun MediaPreview.id(): String = title
fun MediaPreview.label(): String = title
fun MediaPreview.type(): MediaType = type
fun MediaPreview.action(): ClickAction? = action
fun MediaPreview.imageUrl(): String? = url
fun MediaPreview.thumbnailUrl(): String? = url
fun MediaPreview.isLoading(): Boolean = isPreview
fun MediaPreview.isSelected(): Boolean = false

/*
 * ChoiceGroup as a post's section: its key (theme, clip, avatar, banner...) = subtitle, its title,
 * its text = hint, its tag badge = placeholder, its images = its choices.
 */
fun ChoiceGroup.key(): String = subtitle
fun ChoiceGroup.title(): String = title
fun ChoiceGroup.text(): String? = hint
fun ChoiceGroup.tag(): String = placeholder
fun ChoiceGroup.images(): List<Choice2> = choices

/** Choice2 as a section's image: its label, the image = value (none while blank), its status line = hint. */
fun Choice2.label(): String = label
fun Choice2.imageUrl(): String? = value.ifBlank { null }
fun Choice2.isLoading(): Boolean = false
fun Choice2.status(): String = hint ?: ""

/** The laid-out tree (UiTree) the video-stage lookup searches: [find] = findChild. */
fun LayoutNode.find(id: String): Element? = findChild(id)
fun UiNode.isVisible(): Boolean = visible
fun UiNode.opacity(): Float = opacity
fun Element.bounds(): Rect = rect
fun Rect.x(): Float = x
fun Rect.y(): Float = y
fun Rect.width(): Float = width
fun Rect.height(): Float = height

/** The scroll area's settings (content height, scrollbar, scaled step and bar width): taken, not stored. */
fun CardBuilder.scrollHeight(value: Float) = Unit
fun CardBuilder.showScrollbar(value: Boolean) = Unit
fun CardBuilder.scaledScrollStep(value: Float) = Unit
fun CardBuilder.scrollbarWidth(value: Float) = Unit

/** An avatar image that is the placeholder asset: taken, not stored. */
fun CardBuilder.fallbackImage(value: Boolean) = Unit

/** Width of one media chip and the gap between chips, in layout units. */
private const val MEDIA_CHIP_WIDTH = 132
private const val MEDIA_CHIP_GAP = 8

/** How many 28-unit rows [count] media chips take in [width]. */
fun layoutCountRows(count: Int, width: Int): Int {
    val perRow = ((width + MEDIA_CHIP_GAP) / (MEDIA_CHIP_WIDTH + MEDIA_CHIP_GAP)).coerceAtLeast(1)
    return (count + perRow - 1) / perRow
}

/**
 * The media under a message or a post: one 24-unit chip per item (its type's icon and its label),
 * left to right in rows 28 apart, each firing the item's action.
 */
fun ComponentScope.addMediaStrip(
    id: String, media: List<MediaPreview>, props: ComponentProps, x: Int, y: Int, width: Int,
    scale: Float, layer: Int, theme: Theme,
) {
    val perRow = ((width + MEDIA_CHIP_GAP) / (MEDIA_CHIP_WIDTH + MEDIA_CHIP_GAP)).coerceAtLeast(1)
    media.forEachIndexed { index, item ->
        val chipX = x + index % perRow * (MEDIA_CHIP_WIDTH + MEDIA_CHIP_GAP)
        val chipY = y + index / perRow * 28
        val chipId = "$id-" + (index + 1)
        box(chipId) {
            onClick(item.action)
            bounds {
                left(scaled(chipX, scale))
                top(scaled(chipY, scale))
                width(scaled(MEDIA_CHIP_WIDTH, scale))
                height(scaled(24, scale))
            }
            style {
                background(TextValue.literal(theme.colors().surface()))
                cornerRadius(6.0f * scale)
                zIndex(layer)
            }
            meta { applyProps(props.withPathPrefix("item." + (index + 1)), ComponentKind.Button) }
        }
        val icon = when (item.type) {
            MediaType.Video -> "asset.launcher.ui.play-fill"
            MediaType.File -> "asset.launcher.ui.alert-circle"
            MediaType.Image -> "asset.launcher.ui.external-link"
        }
        image("$chipId-icon") {
            source(TextValue.literal(icon))
            bounds {
                left(scaled(chipX + 6, scale))
                top(scaled(chipY + 5, scale))
                width(scaled(14, scale))
                height(scaled(14, scale))
            }
            style { zIndex(layer + 1) }
        }
        addTextBlock(
            "$chipId-label", item.title, chipX + 26, chipY, MEDIA_CHIP_WIDTH - 32, 24, TextStyle.Meta,
            palette().textSecondary(), props.withPathPrefix("item." + (index + 1) + ".label"), scale, layer + 1,
            overflow = Overflow.Truncate, fontSize = 12.0f,
        )
    }
}

/**
 * A link preview as a framed badge: its title over its subtitle, firing the preview's action.
 */
fun ComponentScope.addStatusBadge(
    id: String, preview: MediaPreview, props: ComponentProps, x: Int, y: Int, width: Int, height: Int,
    scale: Float, layer: Int, theme: Theme,
) {
    box(id) {
        onClick(preview.action)
        bounds {
            left(scaled(x, scale))
            top(scaled(y, scale))
            width(scaled(width, scale))
            height(scaled(height, scale))
        }
        style {
            background(TextValue.literal(theme.colors().surface()))
            cornerRadius(8.0f * scale)
            zIndex(layer)
        }
        meta { applyProps(props, ComponentKind.Card) }
    }
    addTextBlock(
        "$id-title", preview.title, x + 12, y + 4, width - 24, 18, TextStyle.Subtitle, palette().textPrimary(),
        props.withPathPrefix("title"), scale, layer + 1, overflow = Overflow.Truncate, fontSize = 13.0f,
    )
    addTextBlock(
        "$id-subtitle", preview.subtitle, x + 12, y + 22, width - 24, 18, TextStyle.Meta, palette().textMuted(),
        props.withPathPrefix("subtitle"), scale, layer + 1, overflow = Overflow.Truncate, fontSize = 11.0f,
    )
}

/**
 * The evidence panel's clickable text (an author's name, a tile's label): TextBlocks' text
 * block whose click fires [onClick], as AccountSettingsParts' link form does. The node's style
 * holds no hover text colour, so [hoverColor] is not drawn; text is not selectable in the
 * DSL, so [selectable] is taken, not stored.
 */
fun ComponentScope.addTextBlock(
    id: String, text: String, x: Int, y: Int, width: Int, height: Int, style: TextStyle, color: Color,
    props: ComponentProps, scale: Float, zIndex: Int, textAlign: Alignment? = null, overflow: Overflow = Overflow.Default,
    onClick: Icon2?, verticalAlign: Alignment2? = null, selectable: Boolean = false, hoverColor: Color? = null,
    lineHeight: Float? = null, fontSize: Float? = null,
) {
    addTextBlock(
        id, text, x, y, width, height, style, color, props, scale, zIndex,
        textAlign = textAlign, overflow = overflow, verticalAlign = verticalAlign, lineHeight = lineHeight, fontSize = fontSize,
    )
    val link = children.removeAt(children.lastIndex)
    children += link.copy(command = onClick?.toCommand())
}

/**
 * The evidence panel's selectable text (message bodies, a post's text), which shares a selection
 * group: TextBlocks' text block. Text is not selectable in the DSL, so [selectable]
 * and [selectionGroup] are taken, not stored.
 */
fun ComponentScope.addTextBlock(
    id: String, text: String, x: Int, y: Int, width: Int, height: Int, style: TextStyle, color: Color,
    props: ComponentProps, scale: Float, zIndex: Int, overflow: Overflow = Overflow.Default,
    verticalAlign: Alignment2? = null, selectable: Boolean = true, selectionGroup: String,
    lineHeight: Float? = null, fontSize: Float? = null,
) = addTextBlock(
    id, text, x, y, width, height, style, color, props, scale, zIndex,
    overflow = overflow, verticalAlign = verticalAlign, lineHeight = lineHeight, fontSize = fontSize,
)

/** A tile's style reads the palette as themeColors(): FormComponentsNames' [palette]. */
fun StyleBuilder.themeColors(): ThemeColors2 = palette()

/** The palette's shadow colour, as the tile's hover overlay reads it. */
fun ThemeColors2.shadow(): Color = shadow
