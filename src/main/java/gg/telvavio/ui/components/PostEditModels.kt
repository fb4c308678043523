/*
 * The post moderation editors' models, as their callers read them: MessageAction is the category
 * quick-edit's state as renderCategoryQuickEdit reads it (the row's open action, whether the editor
 * is open, its title, options, the chosen value and the select's, cancel's and save's actions and
 * labels); a move-post editor's destinations and thread categories (ComponentProps2's action lists)
 * are the selects' choices, SelectableOption (key, label, icon), under the names the editor gives
 * them.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * A category quick-edit of message or post [id]: [openAction] opens it, [editing] shows the
 * editor with [title], the [options] (each a value with its label and hint) and the one whose
 * value is [selectedValue] ([placeholder] while none is); [onSelect] and [onOpenChange] are the
 * select's pick and open actions; [cancel] and [save] (save disabled while null) the buttons'
 * actions under [cancelLabel] and [saveLabel].
 */
data class MessageAction(
    val id: String,
    val title: String,
    val options: List<LabeledOption>,
    val selectedValue: String?,
    val placeholder: String,
    val editing: Boolean,
    val openAction: Icon2?,
    val onSelect: Icon2?,
    val onOpenChange: Icon2?,
    val cancel: Icon2?,
    val save: Icon2?,
    val cancelLabel: String,
    val saveLabel: String,
)

/** A move-post editor's destination or thread category (key, label, icon). */
typealias SelectChoice = SelectableOption

/** ComponentProps2's action lists hold the move-post editor's select choices. */
typealias ActionItem = SelectableOption
