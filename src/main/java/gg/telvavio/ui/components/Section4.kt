/*
 * Named group of section items; the title can change only privately and is read through label.
 */
package gg.telvavio.ui.components

data class Section4(private var title: String, var items: List<SectionItem>) : Labelled {
    override val label: String
        get() = title
}
