/*
 * The icon package's name for an icon: the resolved icon texture (a nine-slice spec) that the
 * theme asset helpers hand back.
 */
package gg.telvavio.ui.icon

/** A resolved icon texture, as ValueBadge carries it. */
typealias Icon = gg.telvavio.ui.Icon
