/*
 * Holds an immutable button description keyed by id; a button starts disabled unless enabled is
 * passed as true.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ButtonConfig2(
    val id: String,
    val text: String,
    val style: Icon2,
    val enabled: Boolean = false,
    val tooltip: String? = null,
    val subtext: String? = null,
    val hint: String? = null,
    val modifier: ShapeColors? = null
) {
    /** The call form with `active` (a filter chip's selected state), which is [enabled]. */
    constructor(id: String, text: String, style: Icon2, active: Boolean, tooltip: String?) : this(id, text, style, enabled = active, tooltip = tooltip)

    /**
     * The category tab's call form (CategoryTabsKt): [contentId] is the id, [label] the text,
     * [iconKey] the subtext (the filter bar's suffix, its icon image); [compact] has no counterpart.
     */
    constructor(label: String, iconKey: String, style: Icon2, compact: Boolean, tooltip: String?, contentId: String) :
        this(contentId, label, style, tooltip = tooltip, subtext = iconKey)

    /** Whether the chip is the active one: [enabled]. */
    val active: Boolean get() = enabled
}

/** The action a button fires, under the name the mod list reads (its style icon is its action key). */
val ButtonConfig2.action: Icon2? get() = style
