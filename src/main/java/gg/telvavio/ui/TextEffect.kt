package gg.telvavio.ui

/**
 * Named text effects: rainbow, gold and gradient shifts, plus a gold outline.
 */
enum class TextEffect {
    RainbowShift,
    GoldShift,
    GoldOutline,
    GradientShift,
}
