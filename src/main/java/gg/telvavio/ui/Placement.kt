package gg.telvavio.ui

/** The side of its reference element an overlay is placed on. */
enum class Placement {
    /** Above the reference. */
    Above,

    /** Below the reference. */
    Below,
}
