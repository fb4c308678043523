/*
 * Joins the texts of a message's segments (its styled runs) into the one plain message a toast
 * shows (ToastMessage's default message).
 */
package gg.telvavio.ui.components

/**
 * Joins segment texts: the runs of one message, so they follow each other with no separator.
 */
object SegmentJoiner {
    fun join(texts: List<String>): String = texts.joinToString("")
}
