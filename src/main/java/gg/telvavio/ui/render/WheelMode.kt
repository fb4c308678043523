/*
 * Names three wheel input modes, one coarse and two precision.
 */
package gg.telvavio.ui.render

enum class WheelMode {
    CoarseWheel,
    PrecisionFractional,
    PrecisionStream,
}
