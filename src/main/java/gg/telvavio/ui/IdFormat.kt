/*
 * How an id taken from data (an option's or footer entry's id) becomes part of an element name.
 */
package gg.telvavio.ui

/** Element-name forms of data ids. */
object IdFormat {
    /** [id] lower-cased, each run of characters other than letters and digits made one dash. */
    fun normalize(id: String): String = id.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')
}
