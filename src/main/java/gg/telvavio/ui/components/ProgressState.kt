package gg.telvavio.ui.components

/** Immutable data for a progress bar: label, fill ratio and bar skins. */
data class ProgressState(
    private val label: String,
    val progress: Float,
    val track: BarSkin = BarSkin.Grey,
    val fill: BarSkin = BarSkin.Red,
) {
    /** [progress] limited to 0..1, or 0 when it is not finite. */
    val clampedProgress: Float
        get() = if (progress.isFinite()) progress.coerceIn(0f, 1f) else 0f
}
