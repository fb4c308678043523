package gg.telvavio.ui

/** Cursor shapes the UI changes when the pointer is over widgets. */
enum class CursorType {
    /** The default arrow. */
    Default,

    /** The pointing hand shown over clickable widgets. */
    Hand,

    /** The I-beam shown over editable text fields such as inputs and search boxes. */
    Text,
}
