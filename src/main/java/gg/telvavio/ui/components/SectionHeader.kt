/*
 * Holds a section's name, label, description and optional icon; the hint stays private.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SectionHeader(val name: String, val label: String, private val hint: String, val description: String, val icon: Icon2?)
