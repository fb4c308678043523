/*
 * Describes one tag by its title, label, optional subtitle, icon, fixed label width and colour
 * overrides, plus selected and closable flags; a given labelWidth must be positive.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

data class Tag2(
    val title: String,
    val label: String,
    val subtitle: String? = null,
    val kind: Icon2? = null,
    val labelWidth: Int? = null,
    val fillColor: Color? = null,
    val strokeColor: Color? = null,
    val textColor: Color? = null,
    val hoverColor: Color? = null,
    val selected: Boolean = false,
    val closable: Boolean = false
) {
    init {
        require(labelWidth == null || labelWidth > 0) { "Tag labelWidth must be positive." }
    }

    /**
     * The staff badge's spelling: [id] is the title, [name] the label, [iconName] the icon (a tag's
     * subtitle), [backgroundColor]/[borderColor] its fill and stroke, [iconTint] its icon colour (the
     * hover colour the icon is drawn in). [enabled] has no counterpart in a tag.
     */
    constructor(
        id: String,
        name: String,
        iconName: String?,
        backgroundColor: Color?,
        borderColor: Color?,
        textColor: Color?,
        iconTint: Color?,
        enabled: Boolean,
    ) : this(id, name, subtitle = iconName, fillColor = backgroundColor, strokeColor = borderColor, textColor = textColor, hoverColor = iconTint)

    /** A colour set's spelling: [foreground] is the text colour, [background]/[border] the fill and stroke, [iconColor] the icon's. */
    constructor(title: String, label: String, subtitle: String?, foreground: Color, background: Color, border: Color, iconColor: Color) :
        this(title, label, subtitle, fillColor = background, strokeColor = border, textColor = foreground, hoverColor = iconColor)
}
