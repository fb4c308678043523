/*
 * Immutable header settings holding text, icons, an optional action and back panel, and action,
 * card and menu lists that default to empty.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class HeaderConfig2(
    val title: String,
    val subtitle: String,
    val description: String,
    val layout: PresenceStatus,
    val caption: String,
    val tags: List<String> = emptyList(),
    val leftIcon: Icon2?,
    val label: String,
    val rightIcon: Icon2? = null,
    val hint: String = "",
    val action: ComponentOption? = null,
    val items: List<HeaderAction> = emptyList(),
    val cards: List<ComponentLink> = emptyList(),
    val menu: List<ComponentConfig3> = emptyList(),
    val back: Panel? = null,
    val footer: ComponentNode = ComponentNode(),
    val moreText: String = "more",
) {
    /**
     * This check runs on every construction, copy() included, so no instance can hold an empty or
     * whitespace-only label.
     */
    init {
        require(label.isNotBlank()) { "The icon-only Back button needs its label." }
    }
}
