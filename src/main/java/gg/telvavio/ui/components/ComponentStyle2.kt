/*
 * Style data with default style and padding; background, border and shadow default to null.
 */
package gg.telvavio.ui.components

data class ComponentStyle2(
    val style: LiveChatState = LiveChatState(),
    val padding: FeedSection = FeedSection(),
    val background: ComponentSection? = null,
    val border: ResultCard? = null,
    val shadow: Section? = null,
)
