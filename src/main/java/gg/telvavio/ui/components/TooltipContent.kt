/*
 * What a rich tooltip card shows, in the order showTooltip lays it out: a context line with an
 * optional icon, a header (icon, title, subtitle), entries (avatar, name, meta and body lines),
 * label/value facts and a footer. Hidden content shows nothing.
 */
package gg.telvavio.ui.components

/** The sections of one tooltip card; blank or empty sections are left out of the card. */
data class TooltipContent(
    val contextLabel: String = "",
    val contextIcon: String? = null,
    val header: Header? = null,
    val entries: List<Entry> = emptyList(),
    val facts: List<Fact> = emptyList(),
    val footer: String = "",
    val hidden: Boolean = false,
) {
    /** The card's head: an optional [icon] asset, a [title] and a [subtitle]. */
    data class Header(val title: String, val subtitle: String = "", val icon: String? = null)

    /** One entry: an avatar, a [name] with its [meta] text and body [lines]; hidden unless [visible]. */
    data class Entry(
        val name: String = "",
        val meta: String = "",
        val avatarUrl: String? = null,
        val lines: List<String> = emptyList(),
        val visible: Boolean = true,
    )

    /** A [label] and its [value] on one row. */
    data class Fact(val label: String, val value: String)
}
