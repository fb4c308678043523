/*
 * Carries the settings for fade and slide-fade effects; the defaults describe a fade-in with no
 * offset. The companion provides a shared default instance and a builder that sets only the two
 * offsets.
 */
package gg.telvavio.ui

/** Parameters for a `fade` layer effect and its sibling `slideFade` (which supplies offsets). */
public data class FadeParams(
    /** The start offset. */
    val startOffset: Float = 0f,
    /** The end offset. */
    val endOffset: Float = 0f,
    /** Whether the element fades in. */
    val fadeIn: Boolean = true,
    /** Whether the element fades out. */
    val fadeOut: Boolean = false,
    /** The offset distance. */
    val distance: Float = 0f,
    /** The maximum offset distance. */
    val maxDistance: Float = 1600f,
    /** An optional threshold. */
    val threshold: Float? = null,
) {
    /**
     * slideFade leaves every other field at its default, so fadeIn stays true, fadeOut false and
     * maxDistance 1600f; slideFade() with no arguments equals Fade, because data-class equality
     * compares all fields.
     */
    public companion object {
        /** Plain fade with no offset. */
        public val Fade: FadeParams = FadeParams()

        /** Slide-fade with the given start/end offsets. */
        public fun slideFade(startOffset: Float = 0f, endOffset: Float = 0f): FadeParams =
            FadeParams(startOffset = startOffset, endOffset = endOffset)
    }
}
