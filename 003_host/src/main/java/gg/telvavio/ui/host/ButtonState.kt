/*
 * Describes one state's graphics and converts it into a ButtonStyle once its family name is known;
 * the name must pass the handle check.
 */
package gg.telvavio.ui.host

import gg.telvavio.ui.ButtonStyle

/**
 * Defines button state definition.
 *
 * @property name State handle, e.g. "normal-base"
 * @property asset Asset holding this state's graphics
 * @property slice Asset region slice insets for Nine-patch scaling
 * @property size Declared width and height of this state's graphics
 */
data class ButtonState(
    val name: String,
    val asset: AssetRef,
    val slice: SliceInsets,
    val size: ButtonSize
) {
    init {
        AssetValidator.checkHandle(name, "button state")
    }

    fun createStyle(
        familyName: String,
    ): ButtonStyle {
        // The state name becomes assetName, the asset handle becomes assetKey, size and insets are
        // copied, and atlasScale is always 1.5f.
        return ButtonStyle(
            id = familyName,
            assetName = name,
            assetKey = asset.handle,
            width = size.width,
            height = size.height,
            left = slice.left,
            top = slice.top,
            right = slice.right,
            bottom = slice.bottom,
            atlasScale = 1.5f
        )
    }
}
