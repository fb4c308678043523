/*
 * The moderation dialogs' models, read by CaseCards' dialog and popup builders (computeHeight,
 * layoutDialog, layoutTitledModal, layoutPopup, the result dialog's feedback section): a dialog's
 * header, its body (option groups, note field, attachment) and its accent, and the names the
 * builders give the styling scope (DialogStyle), the queue screen (PopupModel) and the tabs'
 * model (ActionSink).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/** A dialog's or the queue's accent: the action handle its frame carries (none: no accent). */
class DialogAppearance(private val accent: Icon2? = null) {
    fun accent(): Icon2? = accent
}

/**
 * A titled (result) dialog's header: its title over its subtitle (the description) and footnote
 * (the follow-up line), the status icon's image, and its button's label and action.
 */
class DialogHeader(
    val title: String,
    val subtitle: String = "",
    val footnote: String = "",
    val statusText: String = "",
    val buttonLabel: String = "",
    val buttonIcon: Icon2? = null,
) {
    val description: String get() = subtitle
    val followUp: String get() = footnote

    fun title(): String = title
    fun subtitle(): String = subtitle
    fun footnote(): String = footnote
}

/**
 * A request dialog: a [header] makes it a titled dialog; otherwise its description, its option
 * groups (primary, secondary while shown, extra), its note field with its hint, an attachment
 * line, and its action (label and handle). A compact header or body takes the smaller heights.
 */
class DialogModel(
    private val actionLabel: String,
    private val action: Icon2,
    private val header: DialogHeader? = null,
    private val description: String? = null,
    private val appearance: DialogAppearance = DialogAppearance(),
    private val compactHeader: Boolean = false,
    private val compactBody: Boolean = false,
    private val primaryGroup: String? = null,
    private val primaryOptions: List<ActionButton> = emptyList(),
    private val showsSecondaryOptions: Boolean = false,
    private val secondaryOptions: List<ActionButton> = emptyList(),
    private val extraGroup: String? = null,
    private val extraOptions: List<ActionButton> = emptyList(),
    private val noteField: Boolean = false,
    private val noteHint: String = "",
    private val attachment: String? = null,
) {
    fun actionLabel(): String = actionLabel
    fun action(): Icon2 = action
    fun header(): DialogHeader? = header
    fun description(): String? = description
    fun appearance(): DialogAppearance = appearance
    fun hasCompactHeader(): Boolean = compactHeader
    fun hasCompactBody(): Boolean = compactBody
    fun primaryGroup(): String? = primaryGroup
    fun primaryOptions(): List<ActionButton> = primaryOptions
    fun showsSecondaryOptions(): Boolean = showsSecondaryOptions
    fun secondaryOptions(): List<ActionButton> = secondaryOptions
    fun extraGroup(): String? = extraGroup
    fun extraOptions(): List<ActionButton> = extraOptions
    fun hasNoteField(): Boolean = noteField
    fun noteHint(): String = noteHint
    fun attachment(): String? = attachment
}

/** The styling scope a dialog or the queue is built in (its scale, theme and specs): ComponentScope2. */
typealias DialogStyle = ComponentScope2

/** The queue's tab strip takes the same styling scope as its model. */
typealias ActionSink = ComponentScope2

/** The queue popup shows a QueueScreen. */
typealias PopupModel = QueueScreen
