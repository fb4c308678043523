/*
 * Immutable group whose count is passed in separately rather than computed from items or sections.
 */
package gg.telvavio.ui.components

data class SectionGroup(val id: String, val items: List<Item3>, val sections: List<WidgetProps>, val count: Int,
                        val title: String, val subtitle: String, val header: String, val footer: String,
                        val caption: String)
