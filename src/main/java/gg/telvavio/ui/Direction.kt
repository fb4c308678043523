package gg.telvavio.ui

/**
 * Two directions: left-to-right and right-to-left.
 */
enum class Direction {
    LeftToRight,
    RightToLeft,
}
