/*
 * ProgressBarRenderer uses each name as the sprite of the matching segment, and the companion
 * offers two ready-made skins, Grey and Red.
 */
package gg.telvavio.ui.components

/** Sprite names for the left, middle and right segments of a progress bar. */
data class BarSkin(
    val leftSprite: String,
    val middleSprite: String,
    val rightSprite: String,
) {
    companion object {
        val Grey = BarSkin("grey-bar-left", "grey-bar-middle", "grey-bar-right")
        val Red = BarSkin("red-bar-left", "red-bar-middle", "red-bar-right")
    }
}
