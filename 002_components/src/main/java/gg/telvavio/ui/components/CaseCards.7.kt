/*
 * Builds the component tree for a notification card and for several small badge, tag, pill and
 * button controls, by setting bounds, style and card bindings on a ComponentScope.
 * buildNotificationItem is the main path. It styles the card, then adds the thumbnail, kind icon,
 * type and age labels, avatar and actor, excerpt, meta and reasons in three fixed rows inside a
 * 78-unit card. Children sit one z-level above the card. Coordinates are unscaled units passed
 * through boundUnit with the scale, and radii are multiplied by scale directly. Each child gets
 * its own binding path from bindings.withPathPrefix.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.ImageFit
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import kotlin.jvm.internal.Ref

// Layout and styling helpers for notification items, thumbnails, avatars, badges, tags, icons and buttons.
object CaseCards {
    /**
     * Matches strings that start with a letter followed by letters, digits, underscores, dots or
     * hyphens, so "asset.launcher.social.user-square" matches and anything with a slash, colon or
     * space does not; only matching asset strings are handed to withPathPrefix, otherwise it gets
     * null.
     */
    private val identifierPattern = Regex("[A-Za-z][A-Za-z0-9_.-]*")

    /**
     * Rows sit at y 7 (type and age, 20 high), y 29 (actor and excerpt, 22 high) and y 53 (meta
     * and reasons, 18 high), all within the 78-unit height set below.
     */
    private fun buildNotificationItem(item: NotificationItem, typeColor: Color, itemWidth: Int, itemId: String, bindings: ComponentProps, scale: Float, zIndex: Int, theme: Theme, x: Int, y: Int, parent: ComponentScope) {
        parent.icon(item.action().icon())
        parent.highlighted(TextValue.Factory.literal(item.unread()))
        parent.bounds { b ->
            b.x(boundUnit(x, scale))
            b.y(boundUnit(y, scale))
            b.width(boundUnit(itemWidth, scale))
            b.height(boundUnit(78, scale))
        }
        parent.style { s ->
            s.background(TextValue.Factory.literal(if (item.unread()) ThemeHelper.withAlpha(typeColor, 24) else ThemeHelper.withAlpha(theme.colors().surface(), 102)))
            s.shadow(s.palette().shadowColor(), 0.06f, 0.12f)
            s.radius(10.0f * scale)
            s.border(if (item.unread()) typeColor else ThemeHelper.withAlpha(s.palette().borderColor(), 153), 1)
            s.zIndex(zIndex)
        }
        parent.card { card ->
            card.applyTo(bindings, ComponentKind.List)
        }
        // If itemId does not end in "-" plus the slug, removeSuffix leaves it unchanged and the
        // type id just appends "-type-" and the slug.
        val typeSlug = item.id().slug()
        val typeTextColor = if (item.unread()) typeColor else parent.palette().textSecondary()
        val thumbnail = item.thumbnail()?.takeIf { it.isNotBlank() }
        val metaX = 12
        // A thumbnail on the right takes 72 units plus an 8 unit gap from the text area.
        val bodyWidth = if (thumbnail != null) itemWidth - 12 - 72 - 8 else itemWidth - 12

        if (thumbnail != null) {
            parent.image("$itemId-thumbnail") { child ->
                buildThumbnail(thumbnail, itemWidth, scale, zIndex, bindings, child)
            }
        }

        val kindIcon = item.kindIcon()
        // The type label moves right to 30 when a 13-unit kind icon is drawn at x 12, keeping it
        // clear of the icon.
        val typeX = if (kindIcon != null) 30 else metaX
        if (kindIcon != null) {
            buildIconRow(parent, "$itemId-kind-icon", kindIcon, metaX, 10, 13, typeTextColor, bindings.withPathPrefix("kind.icon"), scale, zIndex + 1)
        }

        // Age width is the measured text plus 12 padding, capped at 96; a 30-unit measurement
        // gives 42, placing the age block at 360 - 12 - 42 = 306 so it ends 12 units from the
        // right edge.
        val timeWidth = (TextMeasurer.measureWidth(item.age(), 11.0f) + 12).coerceAtMost(96)
        // The type label's id replaces the item's trailing slug with a "-type-" segment.
        parent.addTextBlock("${itemId.removeSuffix("-$typeSlug")}-type-$typeSlug", item.typeLabel(), typeX, 7, itemWidth - typeX - timeWidth - 20, 20, TextStyle.Subtitle, typeTextColor, bindings.withPathPrefix("type"), scale, zIndex + 1, overflow = Overflow.Truncate, verticalAlignment = Alignment2.Center, fontSize = 11.0f)
        parent.addTextBlock("$itemId-age", item.age(), itemWidth - 12 - timeWidth, 7, timeWidth, 20, TextStyle.Meta, parent.palette().textMuted(), bindings.withPathPrefix("age"), scale, zIndex + 1, alignment = Alignment.End, overflow = Overflow.Truncate, verticalAlignment = Alignment2.Center, fontSize = 11.0f)

        var contentX = metaX
        // A blank actor skips the avatar and actor label, so the excerpt starts at the left margin
        // and uses the primary text color instead of the secondary one.
        if (item.actor().isNotBlank()) {
            val avatar = item.avatar()?.takeIf { it.isNotBlank() } ?: "asset.launcher.social.user-square"
            parent.image("$itemId-avatar") { child ->
                buildAvatar(avatar, scale, zIndex, bindings, child)
            }
            // The actor may use at most half of the body width left after the avatar column;
            // bodyWidth 268 gives (268 - 40) / 2 = 114.
            val maxActorWidth = (bodyWidth - 40) / 2
            val actorWidth = (TextMeasurer.measureSubtitleWidth(item.actor(), 13.0f) + 6).coerceAtMost(maxActorWidth)
            parent.addTextBlock("$itemId-actor", item.actor(), 34, 29, actorWidth, 22, TextStyle.Subtitle, parent.palette().textPrimary(), bindings.withPathPrefix("actor"), scale, zIndex + 1, overflow = Overflow.Truncate, verticalAlignment = Alignment2.Center, fontSize = 13.0f)
            // The excerpt starts 4 units after the actor label, which itself starts 6 units after
            // the 16-unit avatar at x 12.
            contentX = 34 + actorWidth + 4
        }

        // The floor of 1 keeps the excerpt width positive even if contentX reaches or passes
        // bodyWidth.
        val excerptAvailableWidth = (bodyWidth - contentX).coerceAtLeast(1)
        parent.addTextBlock("$itemId-excerpt", item.excerpt(), contentX, 29, excerptAvailableWidth, 22, TextStyle.Body, if (item.actor().isNotBlank()) parent.palette().textSecondary() else parent.palette().textPrimary(), bindings.withPathPrefix("excerpt"), scale, zIndex + 1, overflow = Overflow.Truncate, verticalAlignment = Alignment2.Center, fontSize = 13.0f)
        // The meta label may take at most half of the body width after the left margin; with
        // bodyWidth 268 that cap is 128.
        val metaLabelWidth = (TextMeasurer.measureWidth(item.meta(), 11.0f) + 12).coerceAtMost((bodyWidth - 12) / 2)
        parent.addTextBlock("$itemId-meta", item.meta(), 12, 53, metaLabelWidth, 18, TextStyle.Meta, parent.palette().textMuted(), bindings.withPathPrefix("meta"), scale, zIndex + 1, overflow = Overflow.Truncate, verticalAlignment = Alignment2.Center, fontSize = 11.0f)
        // Reasons start 6 units after the meta label and get bodyWidth - metaLabelWidth - 18
        // units, so they always end exactly at bodyWidth.
        layoutItemList(parent, "$itemId-reason", item.reasons(), 12 + metaLabelWidth + 6, 53, bodyWidth - metaLabelWidth - 18, 18, 11.0f, bindings.withPathPrefix("reasons"), scale, zIndex + 1, theme)
    }

    /**
     * The thumbnail is pinned 12 units from the right edge at y 31, spanning 72 by 40 units across
     * the lower two rows.
     */
    private fun buildThumbnail(imageAsset: String, width: Int, scale: Float, zIndex: Int, bindings: ComponentProps, parent: ComponentScope) {
        parent.source(TextValue.Factory.literal(imageAsset))
        parent.bounds { b ->
            b.x(boundUnit(width - 12 - 72, scale))
            b.y(boundUnit(31, scale))
            b.width(boundUnit(72, scale))
            b.height(boundUnit(40, scale))
        }
        parent.style { s ->
            s.fit(ImageFit.Cover)
            s.radius(6.0f * scale)
            s.zIndex(zIndex + 1)
        }
        parent.card { card ->
            card.applyTo(bindings.withPathPrefix("thumbnail", ComponentKind.Card, if (identifierPattern.matches(imageAsset)) imageAsset else null), ComponentKind.Card)
            card.fit(ImageFit.Cover)
        }
    }

    /**
     * The avatar is a 16-unit square at (12, 32), vertically centered on the actor row that spans
     * y 29 to 51.
     */
    private fun buildAvatar(imageAsset: String, scale: Float, zIndex: Int, bindings: ComponentProps, parent: ComponentScope) {
        parent.source(TextValue.Factory.literal(imageAsset))
        parent.bounds { b ->
            b.x(boundUnit(12, scale))
            b.y(boundUnit(32, scale))
            b.width(boundUnit(16, scale))
            b.height(boundUnit(16, scale))
        }
        parent.style { s ->
            s.fit(ImageFit.Contain)
            s.radius(3.0f * scale)
            s.zIndex(zIndex + 1)
        }
        parent.card { card ->
            card.applyTo(bindings.withPathPrefix("avatar", ComponentKind.Card, if (identifierPattern.matches(imageAsset)) imageAsset else null), ComponentKind.Card)
            card.fit(ImageFit.Contain)
            // Only the placeholder avatar is tinted.
            card.tinted(imageAsset == "asset.launcher.social.user-square")
        }
    }

    // The x position is read from a running offset shared with the caller.
    private fun buildBadge(
        offsetX: Ref.IntRef,
        scale: Float,
        y: Int,
        width: Int,
        height: Int,
        color: Color,
        row: QueueRow,
        zIndex: Int,
        bindings: ComponentProps,
        key: String,
        parent: ComponentScope,
    ) {
        parent.bounds { b ->
            b.x(boundUnit(offsetX.element, scale))
            b.y(boundUnit(y, scale))
            b.width(boundUnit(width, scale))
            b.height(boundUnit(height, scale))
        }
        parent.style { s ->
            s.background(TextValue.Factory.literal(color))
            s.radius(6.0f * scale)
            // Selected rows get an accent-colored border and other rows a translucent palette
            // border, both 1 unit wide.
            s.border(if (row.selected()) ThemeHelper.withAlpha(s.palette().accentColor(), 85) else ThemeHelper.withAlpha(s.palette().borderColor(), 136), 1)
            s.zIndex(zIndex)
        }
        parent.card { card ->
            card.applyTo(bindings.withPathPrefix(key, ComponentKind.Badge), ComponentKind.Badge)
        }
    }

    private fun buildTag(
        x: Int,
        scale: Float,
        y: Int,
        width: Int,
        color: Color,
        zIndex: Int,
        bindings: ComponentProps,
        parent: ComponentScope,
    ) {
        // Tags have a fixed 20-unit height; only x, y and width come from the caller.
        parent.bounds { b ->
            b.x(boundUnit(x, scale))
            b.y(boundUnit(y, scale))
            b.width(boundUnit(width, scale))
            b.height(boundUnit(20, scale))
        }
        parent.style { s ->
            s.background(TextValue.Factory.literal(color))
            s.radius(6.0f * scale)
            s.zIndex(zIndex)
        }
        parent.card { card ->
            card.applyTo(bindings, ComponentKind.Badge)
        }
    }

    /**
     * Draws an image as a size-by-size square, untinted, with a border style built from the single
     * given color.
     */
    private fun buildPill(
        imageAsset: String,
        x: Int,
        scale: Float,
        y: Int,
        size: Int,
        zIndex: Int,
        bindings: ComponentProps,
        color: Color,
        parent: ComponentScope,
    ) {
        parent.source(TextValue.Factory.literal(imageAsset))
        parent.bounds { b ->
            b.x(boundUnit(x, scale))
            b.y(boundUnit(y, scale))
            b.width(boundUnit(size, scale))
            b.height(boundUnit(size, scale))
        }
        parent.style { s ->
            s.fit(ImageFit.Contain)
            s.zIndex(zIndex)
        }
        parent.card { card ->
            card.applyTo(bindings, ComponentKind.Badge)
            card.fit(ImageFit.Contain)
            card.tinted(false)
            card.borderStyle(BorderStyle(color, color))
        }
    }

    private fun addIcon(
        action: Icon2,
        id: String,
        iconAsset: String,
        size: Int,
        bindings: ComponentProps,
        scale: Float,
        zIndex: Int,
        x: Int,
        y: Int,
        theme: Theme,
        tooltip: String,
        parent: ComponentScope,
    ) {
        // The card is a square size-by-size button with a 16-unit icon centered inside it.
        parent.icon(action)
        parent.bounds { b ->
            b.x(boundUnit(x, scale))
            b.y(boundUnit(y, scale))
            b.width(boundUnit(size, scale))
            b.height(boundUnit(size, scale))
        }
        parent.style { s ->
            s.background(TextValue.Factory.literal(theme.colors().surface()))
            s.shadow(s.palette().shadowColor(), 0.08f, 0.14f)
            s.radius(10.0f * scale)
            s.border(theme.colors().outline(), 1)
            s.zIndex(zIndex)
        }
        parent.card { card ->
            card.applyTo(bindings, ComponentKind.Button)
            // A blank tooltip becomes a null label rather than an empty one.
            card.label(if (tooltip.isNotBlank()) tooltip else null)
        }
        val iconSize = 16
        // The icon offset is (size - 16) / 2 on both axes, so a 32-unit button places it at (8,
        // 8); sizes below 16 give a negative offset.
        buildIconRow(parent, "$id-icon", iconAsset, (size - iconSize) / 2, (size - iconSize) / 2, iconSize, parent.palette().textSecondary(), bindings.withPathPrefix("icon"), scale, zIndex + 1)
    }

    private fun addIconLabelAction(
        action: Icon2,
        iconAsset: String?,
        id: String,
        label: String,
        width: Int,
        bindings: ComponentProps,
        scale: Float,
        zIndex: Int,
        x: Int,
        y: Int,
        theme: Theme,
        parent: ComponentScope,
    ) {
        // The button is always 32 units high; the label block spans that full height and is
        // centered vertically.
        parent.icon(action)
        parent.bounds { b ->
            b.x(boundUnit(x, scale))
            b.y(boundUnit(y, scale))
            b.width(boundUnit(width, scale))
            b.height(boundUnit(32, scale))
        }
        parent.style { s ->
            s.background(TextValue.Factory.literal(theme.colors().surface()))
            s.shadow(s.palette().shadowColor(), 0.08f, 0.14f)
            s.radius(10.0f * scale)
            s.border(theme.colors().outline(), 1)
            s.zIndex(zIndex)
        }
        parent.card { card ->
            card.applyTo(bindings, ComponentKind.Button)
            card.label(label)
        }
        // With an icon, the 14-unit icon at x 14 is followed by a 6-unit gap, so the label starts
        // at 34; without one it starts at the 14-unit padding.
        val labelX = if (iconAsset != null) 34 else 14
        if (iconAsset != null) {
            // The 14-unit icon at y 9 is vertically centered in the 32-unit button, since 9 + 7 =
            // 16.
            buildIconRow(parent, "$id-icon", iconAsset, 14, 9, 14, parent.palette().textSecondary(), bindings.withPathPrefix("icon"), scale, zIndex + 1)
        }
        // The label keeps 12 units of right padding; a 120-unit button with an icon leaves 120 -
        // 34 - 12 = 74 for text, which is truncated beyond that.
        parent.addTextBlock("$id-label", label, labelX, 0, width - labelX - 12, 32, TextStyle.Subtitle, parent.palette().textPrimary(), bindings.withPathPrefix("label"), scale, zIndex + 1, overflow = Overflow.Truncate, verticalAlignment = Alignment2.Center, fontSize = 13.0f)
    }
}
