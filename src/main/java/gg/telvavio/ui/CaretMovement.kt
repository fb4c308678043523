/*
 * Caret moves by character, line or word, to the start or end, and to line bounds; private to this
 * file.
 */
package gg.telvavio.ui

private enum class CaretMovement {
    PreviousCharacter,
    NextCharacter,
    PreviousLine,
    NextLine,
    PreviousWord,
    NextWord,
    Start,
    End,
    LineStart,
    LineEnd,
}
