/*
 * One grouped item a suggestion field carries beside its text: a title, a subtitle, a hint and an
 * icon, copied from the field state's groups.
 */
package gg.telvavio.ui

/** A suggestion field's grouped item. */
data class SuggestionItem(
    val title: String,
    val subtitle: String,
    val hint: String?,
    val icon: Icon2?,
)
