/*
 * Groups seven required strings with optional icon and badge Icon2 values, plus a ValuePair style
 * whose slots default to null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class LabelConfig(
    val header: String,
    val title: String,
    val subtitle: String,
    val caption: String,
    val footer: String,
    val hint: String,
    val icon: Icon2? = null,
    val tag: String,
    val badge: Icon2? = null,
    val style: ValuePair = ValuePair(),
)
