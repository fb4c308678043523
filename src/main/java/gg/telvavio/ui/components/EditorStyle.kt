/*
 * Describes one editor style by name, label and palette, with an optional prefix, suffix, tooltip,
 * icon and border; by default it is visible but not enabled.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class EditorStyle(
    val name: String,
    val label: String,
    val palette: Icon2?,
    val bold: Boolean = false,
    val prefix: String? = null,
    val suffix: String? = null,
    val tooltip: String? = null,
    val visible: Boolean = true,
    val icon: String? = null,
    val enabled: Boolean = false,
    val border: ShapeColors? = null,
    /** The tag the filter bar draws over the item; none unless given. */
    val badge: String? = null,
) {
    /** A source switch item: [enabled] (and drawn bold) when it is the chosen source; clicking it fires [id]. */
    constructor(name: String, label: String, enabled: Boolean, badge: String?, id: String) :
        this(name, label, Icon2(id), bold = enabled, enabled = enabled, badge = badge)
}
