/*
 * Holds styling fields for a component, all var so an instance can be edited in place; label,
 * placeholder and both icons may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class StyleConfig(
    var id: String,
    var label: String?,
    var tooltip: String,
    var hint: String,
    var color: String,
    var prefix: String,
    var suffix: String,
    var placeholder: String?,
    var leadingIcon: Icon2?,
    var trailingIcon: Icon2?
)
