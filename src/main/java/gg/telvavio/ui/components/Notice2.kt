/*
 * Holds a notice's texts, optional link and icon, and whether it can be dismissed; the status
 * factory builds a dismissable notice with blank footer and caption.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class Notice2(
    val heading: String,
    val body: String,
    val footer: String,
    val caption: String,
    val link: String? = null,
    val icon: Icon2? = null,
    val dismissable: Boolean = false
) {
    companion object Factory {
        fun status(heading: String, body: String): Notice2 = Notice2(heading, body, "", "", dismissable = true)
    }
}
