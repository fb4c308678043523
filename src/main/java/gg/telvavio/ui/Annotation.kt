/*
 * A node's motion annotation, as LayoutAnimator reads it: the keys that name the node, its group
 * and the node its bounds are measured against; flags for how it enters (visible at once, hidden
 * at first, modal, pinned, tweened); the timing of its bounds tween; its entrance offset; a
 * clip-height tween, a step kind, a scroll reveal and a looping oscillation; and three optional
 * 3D poses (at reveal progress, following the pointer, and over time since the reveal started).
 * LayoutAnimator chains the annotations of a node's annotated ancestors and folds their frames,
 * scales, clips and poses into each of the node's draw items.
 */
package gg.telvavio.ui

/**
 * The motion an annotated node plays. [dx]/[dy] are the entrance offset: a node glides in from
 * it to rest, and a pinned node moves out to it, as its reveal progresses. [duration] and [delay]
 * time the bounds tween and the entrance; [duration] is also one cycle of the [oscillation].
 */
data class Annotation(
    /** The annotated node's name; reveal progress and start times are keyed by it. */
    val key: String,
    /** Transitions are grouped under this key when set, else under the node's name. */
    val groupKey: String? = null,
    /** The node whose bounds a tweened node's bounds are measured against. */
    val anchorKey: String? = null,
    /** Shown at full progress without waiting for a reveal. */
    val isVisible: Boolean = true,
    val startsHidden: Boolean = false,
    val isModal: Boolean = false,
    val isPinned: Boolean = false,
    /** Bounds changes animate instead of jumping. */
    val isTweened: Boolean = false,
    val duration: Long = 300L,
    val delay: Long = 0L,
    val dx: Float = 0f,
    val dy: Float = 0f,
    val easing: Easing = Easing.EaseOutCubic,
    /** Clips the node's height from the tween's maximum up to its full height as it reveals. */
    val tween: Tween? = null,
    val stepKind: StepKind? = null,
    val reveal: ScrollReveal? = null,
    val oscillation: AmbientOscillation? = null,
    /** The pose the node enters from; it settles to none as the reveal completes. */
    private val entrancePose: Transform3D? = null,
    /** The pose at the pointer's furthest offset; rotations scale with the offset. */
    private val pointerPose: Transform3D? = null,
    /** The pose the node starts from when revealed; it settles to none over [duration]. */
    private val timedPose: Transform3D? = null,
) {
    /** The annotated node's name, under which a timed overlay's focus check finds it. */
    val id: String get() = key
    /** A timed overlay's cutoff: content below the tween's maximum counts only under focus. */
    val timing: Tween? get() = tween

    val hasAnchorPose: Boolean get() = entrancePose != null
    val hasFixedPose: Boolean get() = pointerPose != null
    val hasTimedPose: Boolean get() = timedPose != null

    /** True when an oscillation moves the node or its scroll reveal scales it. */
    val hasMotion: Boolean get() = oscillation?.isMotion == true || reveal?.scale != null

    /** The frame of a settled node: no offset, full scale. */
    val rest: RevealFrame get() = RevealFrame(0f, 0f, 1f)

    /**
     * The frame at reveal [progress], capped by the time since the reveal started ([runtime], null
     * when none is recorded) once [delay] has passed, over [duration].
     */
    fun frameAt(progress: Float, runtime: Long?): RevealFrame {
        val eased = easing.transform(minOf(progress.coerceIn(0f, 1f), timeFraction(runtime)))
        return if (isPinned) RevealFrame(dx * eased, dy * eased, 1f)
        else RevealFrame(dx * (1f - eased), dy * (1f - eased), 1f)
    }

    /** The entrance pose at reveal [progress], about ([cx], [cy]); null without one. */
    fun anchorPose(progress: Float, cx: Float, cy: Float): Transform3D? =
        entrancePose?.partial(1f - easing.transform(progress.coerceIn(0f, 1f)), cx, cy)

    /**
     * The pointer pose for a pointer at ([offsetX], [offsetY]) from the centre, each in −0.5..0.5,
     * weighted by the reveal [factor], about ([cx], [cy]); null without one.
     */
    fun pose(factor: Float, offsetX: Float, offsetY: Float, cx: Float, cy: Float): Transform3D? =
        pointerPose?.let {
            Transform3D(
                rotateX = -offsetY * 2f * it.rotateX * factor,
                rotateY = offsetX * 2f * it.rotateY * factor,
                perspective = it.perspective,
                pivotX = cx,
                pivotY = cy,
            )
        }

    /** The timed pose [runtime] after the reveal started, about ([cx], [cy]); null without one. */
    fun offsetPose(runtime: Long?, cx: Float, cy: Float): Transform3D? =
        timedPose?.partial(1f - easing.transform(timeFraction(runtime)), cx, cy)

    /** The oscillation's phase [runtime] into its loop; its rest phase before the clock starts. */
    fun fractionAt(runtime: Long?): Float {
        val rest = oscillation?.restPhase ?: 0f
        if (runtime == null || duration <= 0L) return rest
        return ((runtime % duration).toFloat() / duration + rest) % 1f
    }

    /** How far [runtime] is through the timed part, after [delay]; 1 when there is no clock. */
    private fun timeFraction(runtime: Long?): Float {
        if (runtime == null || duration <= 0L) return 1f
        return ((runtime - delay).toFloat() / duration).coerceIn(0f, 1f)
    }

    /** [fraction] of this pose about ([cx], [cy]): rotations, shifts and the scale's change scaled. */
    private fun Transform3D.partial(fraction: Float, cx: Float, cy: Float): Transform3D =
        Transform3D(
            rotateX = rotateX * fraction,
            rotateY = rotateY * fraction,
            rotateZ = rotateZ * fraction,
            translateX = translateX * fraction,
            perspective = perspective,
            scale = 1f + (scale - 1f) * fraction,
            translateZ = translateZ * fraction,
            pivotX = cx,
            pivotY = cy,
        )
}
