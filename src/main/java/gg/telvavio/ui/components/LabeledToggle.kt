/*
 * Pairs a content holder and a label with a boolean text value for the enabled state.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

data class LabeledToggle(val content: ContentHolder, val label: String, val enabled: TextValue<Boolean>)
