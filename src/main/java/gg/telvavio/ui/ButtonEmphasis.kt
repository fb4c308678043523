package gg.telvavio.ui

/**
 * The emphasis tier of a button: a [Primary] button is a main action, a
 * [Secondary] button a supporting one.
 */
enum class ButtonEmphasis {
    /** A main call to action. */
    Primary,

    /** A supporting action. */
    Secondary,
}
