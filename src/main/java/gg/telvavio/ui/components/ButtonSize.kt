/*
 * Fixed size presets for buttons, each constant setting every height, icon and leading-label
 * offset in logical pixels, so callers read the geometry from one value instead of computing it.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextStyle

/**
 * Size presets for buttons.
 *
 * @param height button height in logical pixels
 * @param iconSize icon size in logical pixels
 * @param iconY icon top offset in logical pixels
 * @param leadingIconX x of a leading icon in logical pixels
 * @param leadingLabelX x of the label next to a leading icon
 * @param leadingLabelY y of the label next to a leading icon
 * @param leadingLabelHeight height of the label next to a leading icon
 * @param leadingLabelEndPadding padding after the label
 * @param leadingLabelTextStyle text style of the label
 * @param labelVerticalOffset vertical offset of the label in logical pixels
 */
enum class ButtonSize(
    val height: Int,
    val iconSize: Int,
    val iconY: Int,
    val leadingIconX: Int,
    val leadingLabelX: Int,
    val leadingLabelY: Int,
    val leadingLabelHeight: Int,
    val leadingLabelEndPadding: Int,
    val leadingLabelTextStyle: TextStyle,
    val labelVerticalOffset: Float = 0f
) {
    /**
     * Only Small overrides labelVerticalOffset, lifting the label by 3; every other preset keeps
     * the 0 default.
     */
    Small(
        32,
        16,
        8,
        8,
        30,
        7,
        18,
        8,
        TextStyle.Button,
        -3f
    ),
    /**
     * Medium and Normal carry identical values but remain distinct constants, so comparing them by
     * identity or ordinal tells them apart.
     */
    Medium(48, 22, 12, 16, 46, 10, 24, 16, TextStyle.Button),
    Normal(48, 22, 12, 16, 46, 10, 24, 16, TextStyle.Button),
    Large(64, 32, 16, 20, 64, 13, 34, 14, TextStyle.Button),
    XLarge(80, 42, 18, 22, 82, 11, 46, 12, TextStyle.Button),
    Row(40, 18, 11, 14, 38, 8, 24, 14, TextStyle.Button),
    Nav(60, 24, 18, 15, 45, 15, 30, 15, TextStyle.Button)
}
