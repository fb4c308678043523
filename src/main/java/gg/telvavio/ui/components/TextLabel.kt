/*
 * Immutable label text with an optional subtitle and icon, both absent unless given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TextLabel(
    val text: String,
    val subtitle: String? = null,
    val icon: Icon2? = null,
) {
    /** The form the trade rows build it in: [label] is the text, [asset] the icon's key. */
    constructor(label: String, asset: String?) : this(label, null, asset?.let(::Icon2))
}
