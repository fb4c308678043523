/*
 * The report evidence's models, as ReportDetailRenderer reads them: a chat case's messages
 * (CaseEvidence, its messages and their media), a post case's post (PostEvidence: author, headline,
 * body, tiles, media, link preview, sections), and the layouts the renderer's measuring passes
 * hand to its drawing passes (MessageLayout with its MessageSlots, PostLayout, MediaLayout). Media,
 * tiles and link previews are MediaPreviews; a post's sections are ChoiceGroups
 * whose images are Choice2s (their joins are in EvidenceJoins.kt).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ClickAction

/**
 * A chat case's evidence: its [id], the day line over the messages, the reported [messages]
 * (the renderer draws the first six), the notice shown when there are none, and a link preview.
 */
class CaseEvidence(
    private val id: String,
    private val messages: List<EvidenceMessage> = emptyList(),
    private val dayLabel: String = "",
    private val notice: String = "",
    private val preview: MediaPreview? = null,
) {
    fun id(): String = id
    fun messages(): List<EvidenceMessage> = messages
    fun dayLabel(): String = dayLabel
    fun notice(): String = notice
    fun preview(): MediaPreview? = preview
}

/**
 * One reported chat message: its author (display name, user name, avatar, the click that opens
 * the author, whether staff, a tag badge, a meta line), its text and media, and whether it is the
 * reported (highlighted) message.
 */
class EvidenceMessage(
    private val id: String,
    private val text: String,
    private val username: String,
    private val displayName: String = "",
    private val avatarUrl: String? = null,
    private val action: ClickAction? = null,
    private val staff: Boolean = false,
    private val tag: String = "",
    private val meta: String = "",
    private val media: List<MediaPreview> = emptyList(),
    private val highlighted: Boolean = false,
) {
    fun id(): String = id
    fun text(): String = text
    fun username(): String = username
    fun displayName(): String = displayName
    fun avatarUrl(): String? = avatarUrl
    fun action(): ClickAction? = action
    fun isStaff(): Boolean = staff
    fun tag(): String = tag
    fun meta(): String = meta
    fun media(): List<MediaPreview> = media
    fun isHighlighted(): Boolean = highlighted
}

/**
 * A post case's evidence: the post's author (name, avatar, the click that opens the author, meta
 * line), the reply context line, headline and body, its image tiles, other media, link preview,
 * its sections (a sectioned post is drawn by sections) and whether its featured image is a video.
 */
class PostEvidence(
    private val id: String,
    private val headline: String = "",
    private val body: String = "",
    private val authorName: String = "",
    private val authorAvatar: String? = null,
    private val authorAction: ClickAction? = null,
    private val authorMeta: String = "",
    private val context: String = "",
    private val tiles: List<MediaPreview> = emptyList(),
    private val media: List<MediaPreview> = emptyList(),
    private val preview: MediaPreview? = null,
    private val sections: List<ChoiceGroup> = emptyList(),
    private val hasVideo: Boolean = false,
) {
    fun id(): String = id
    fun headline(): String = headline
    fun body(): String = body
    fun authorName(): String = authorName
    fun authorAvatar(): String? = authorAvatar
    fun authorAction(): ClickAction? = authorAction
    fun authorMeta(): String = authorMeta
    fun context(): String = context
    fun tiles(): List<MediaPreview> = tiles
    fun media(): List<MediaPreview> = media
    fun preview(): MediaPreview? = preview
    fun sections(): List<ChoiceGroup> = sections
    fun hasVideo(): Boolean = hasVideo
}

/** One message's row in the message list: where it starts, its height and its text's height. */
class MessageSlot(
    private val message: EvidenceMessage,
    private val top: Int,
    private val rowHeight: Int,
    private val bodyHeight: Int,
) {
    fun message(): EvidenceMessage = message
    fun top(): Int = top
    fun rowHeight(): Int = rowHeight
    fun bodyHeight(): Int = bodyHeight
}

/** The message list's layout: its rows, the notice's place and height, the preview's place (-1: none), its height. */
class MessageLayout(
    private val slots: List<MessageSlot>,
    private val noticeY: Int,
    private val noticeHeight: Int,
    private val previewY: Int,
    private val totalHeight: Int,
) {
    fun slots(): List<MessageSlot> = slots
    fun noticeY(): Int = noticeY
    fun noticeHeight(): Int = noticeHeight
    fun previewY(): Int = previewY
    fun totalHeight(): Int = totalHeight
}

/** A plain post's layout from layoutPost, in layoutPost's order (-1: the part is absent). */
class PostLayout(
    private val contentX: Int,
    private val columnWidth: Int,
    private val contextHeight: Int,
    private val authorY: Int,
    private val headlineY: Int,
    private val headlineHeight: Int,
    private val bodyY: Int,
    private val bodyHeight: Int,
    private val tilesY: Int,
    private val tileColumns: Int,
    private val mediaY: Int,
    private val previewY: Int,
    private val previewHeight: Int,
    private val totalHeight: Int,
) {
    fun contentX(): Int = contentX
    fun columnWidth(): Int = columnWidth
    fun contextHeight(): Int = contextHeight
    fun authorY(): Int = authorY
    fun headlineY(): Int = headlineY
    fun headlineHeight(): Int = headlineHeight
    fun bodyY(): Int = bodyY
    fun bodyHeight(): Int = bodyHeight
    fun tilesY(): Int = tilesY
    fun tileColumns(): Int = tileColumns
    fun mediaY(): Int = mediaY
    fun previewY(): Int = previewY
    fun previewHeight(): Int = previewHeight
    fun totalHeight(): Int = totalHeight
}

/** The featured section's grid from layoutImageGrid: main image, thumbnails, their rows, the text column. */
class MediaLayout(
    private val mainWidth: Int,
    private val mainHeight: Int,
    private val thumbWidth: Int,
    private val thumbHeight: Int,
    private val thumbRows: Int,
    private val textX: Int,
    private val textWidth: Int,
) {
    fun mainWidth(): Int = mainWidth
    fun mainHeight(): Int = mainHeight
    fun thumbWidth(): Int = thumbWidth
    fun thumbHeight(): Int = thumbHeight
    fun thumbRows(): Int = thumbRows
    fun textX(): Int = textX
    fun textWidth(): Int = textWidth
}
