package gg.telvavio.ui

/**
 * The three alignment choices: Start, Center and End.
 */
enum class Alignment {
    Start,
    Center,
    End,
}
