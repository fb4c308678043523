/*
 * Describes one state's graphics and converts it into a NineSliceSpec once its family name is known;
 * the name must pass the handle check.
 */
package gg.telvavio.ui.host

import gg.telvavio.ui.NineSliceSpec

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
    ): NineSliceSpec {
        // The family name becomes the namespace, the state name the name, the asset handle the key,
        // size and insets are copied, and the scale is always 1.5f.
        return NineSliceSpec(
            namespace = familyName,
            name = name,
            key = asset.handle,
            sourceWidth = size.width,
            sourceHeight = size.height,
            sliceLeft = slice.left,
            sliceTop = slice.top,
            sliceRight = slice.right,
            sliceBottom = slice.bottom,
            scale = 1.5f
        )
    }
}
