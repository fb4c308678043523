package gg.telvavio.ui

/**
 * Overflow choices: default handling, shrink to fit, or truncate.
 */
enum class Overflow {
    Default,
    ShrinkToFit,
    Truncate,
}
