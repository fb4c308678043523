/*
 * Immutable menu entry pairing two labels, each with its own ChatSection action; it starts
 * unselected with no icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class MenuEntry4(
    val label: String,
    val description: String,
    val primary: TextLabel,
    val secondary: TextLabel,
    val primaryAction: ChatSection,
    val secondaryAction: ChatSection,
    val selected: Boolean = false,
    val icon: Icon2? = null,
) {
    /**
     * The form the trade rows build it in: [text] is the label, [hint] the description, the icons
     * and previews the two sides, [badgeColor] the icon.
     */
    constructor(
        text: String,
        hint: String,
        primaryIcon: TextLabel,
        secondaryIcon: TextLabel,
        primaryPreview: ChatSection,
        secondaryPreview: ChatSection,
        badgeColor: Icon2?,
    ) : this(text, hint, primaryIcon, secondaryIcon, primaryPreview, secondaryPreview, false, badgeColor)
}
