package gg.telvavio.ui

/**
 * The three alignment choices: Start, Center and End.
 */
enum class Alignment {
    Start,
    Center,
    End,
}

/** [Alignment] under the name its other callers use. */
typealias TextAlign = Alignment
