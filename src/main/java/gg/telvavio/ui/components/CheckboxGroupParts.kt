/*
 * The names CheckboxGroup is written against: its options are SelectButtons' options (a key, a
 * label and whether it is checked), and its label's place beside the boxes.
 */
package gg.telvavio.ui.components

/** A checkbox group's option: [SelectOption2] (key, label, checked). */
typealias Option2 = SelectOption2

/** Where a checkbox group's label sits. */
enum class LabelPosition { Below }
