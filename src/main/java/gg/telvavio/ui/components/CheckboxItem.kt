/*
 * Pairs a shown label with a value and its selection state.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class CheckboxItem(val label: String, val value: String, val description: String?, val selected: Boolean, val icon: Icon2?)
