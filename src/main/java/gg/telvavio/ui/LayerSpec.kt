package gg.telvavio.ui

/**
 * Per-layer entrance overrides: how one layer enters. Every field except [anchor] is optional.
 */
data class LayerSpec(
    /** The element the entrance applies to. */
    val anchor: MotionTarget,
    /** The layer's fade start. */
    val start: FadeParams? = null,
    /** The layer's fade end — the settle pose. */
    val end: FadeParams? = null,
    /** Entrance timing for this layer. */
    val trigger: MotionTiming? = null,
    /** Recurring motion the layer settles into after its entrance. */
    val motion: MotionStagger? = null,
    /** Order index of the layer. */
    val index: Int = 0,
)
