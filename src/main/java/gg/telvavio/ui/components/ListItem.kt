/*
 * List entries with heights and spacing. Date entries are always 24 tall, while message entries
 * derive their height from ChatMessage fields and the width.
 */
package gg.telvavio.ui.components

internal sealed interface ListItem {
    val height: Int
    val spacing: Int get() = 16

    data class DateItem(val level: Int, val text: String) : ListItem {
        override val height: Int = 24
        override val spacing: Int
            get() = super.spacing
    }

    data class MessageItem(
        val caption: ChatMessage,
        val iconSize: Int,
        val labelGap: Int,
        val block: BubbleGroup,
        val width: Int
    ) : ListItem {
        val compact: Boolean = caption.isEnabled
        val hasTitle: Boolean = caption.tooltip.isNotBlank() && !compact
        val rowHeight: Int = if (caption.badge != null) maxOf(24, width) else width
        /**
         * Zero when the message is enabled or has no badge, title or icon name; otherwise
         * rowHeight plus 8.
         */
        val contentOffset: Int =
            when {
                compact -> 0
                caption.badge == null && !hasTitle && caption.iconName.isBlank() -> 0
                else -> rowHeight + 8
            }
        override val spacing: Int = if (compact) 4 else 16
        /**
         * Width 20 with a badge gives rowHeight 24 and offset 32; labelGap 4 plus a description
         * gives height 62.
         */
        override val height: Int = contentOffset + labelGap + if (caption.description.isBlank()) 0 else 26
    }
}
