/*
 * Holds a menu entry's key and texts; the hint, badge and icon style default to null. As an empty
 * state (EmptyStateKt) its label is the title, its description the message, with an optional icon
 * and action.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon
import gg.telvavio.ui.Icon2

data class MenuEntryState(
    val key: String,
    val label: String,
    val description: String,
    val hint: String? = null,
    val badge: String? = null,
    val style: Icon? = null,
    /** The empty state's icon asset, if any. */
    val icon: String? = null,
    /** The empty state's action label; null or blank shows no action. */
    val actionLabel: String? = null,
    /** What the empty state's action fires. */
    val onAction: Icon2? = null,
) {
    /** The empty state's title: [label]. */
    val title: String get() = label
    /** The empty state's message: [description]. */
    val message: String get() = description
}
