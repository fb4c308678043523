/*
 * The names DrawBatch's fields are typed by: its shapes are the account section's placed rows and
 * its markers the group headings (SettingsPanelsKt's layoutRows builds one; its zIndex is the
 * rows' content height there).
 */
package gg.telvavio.ui.components

/** A placed row of a [DrawBatch]. */
internal typealias DrawShape = AccountSectionCell

/** A group heading of a [DrawBatch]. */
internal typealias DrawMarker = GroupHeader
