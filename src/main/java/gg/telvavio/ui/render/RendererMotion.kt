/*
 * The motion state DawnRenderer keeps: the scroll offsets shown and those a wheel turn heads for,
 * the slides of markers a new frame moved, and the FrameAnimationCollectors (ElementStyles.kt) that
 * spring the shown values to their targets frame by frame through StyleAnimator. It is the motion
 * driver's (DawnRendererMotionDriver's) presenter and transformer: a new frame's transition starts
 * the slides it makes, and a frame is presented as its own commands (the slides are offsets the
 * draw applies).
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.mutableStateOf
import gg.telvavio.ui.DawnAmbientMotionTransformer
import gg.telvavio.ui.DawnPresentedCommands
import gg.telvavio.ui.DawnRenderCommandFrame
import gg.telvavio.ui.Style2

/** Scroll and slide motion of one renderer, starting from the scroll [offsets] it is first given. */
internal class RendererMotion(offsets: Map<String, Style2>) : DawnMotionPresenter, DawnAmbientMotionTransformer {
    /** The scroll offsets shown now; the caller lays the tree out with them. */
    val scrolled = mutableStateOf(offsets)

    /** The scroll offsets still to reach. */
    val scrollTargets = mutableStateOf(emptyMap<String, Style2>())

    /** Each moved marker's offset from its place, by command key. */
    val slides = mutableStateOf(emptyMap<String, Style2>())

    /** The slides still running (each heads for no offset). */
    val slideTargets = mutableStateOf(emptyMap<String, Style2>())

    private val speed = mutableStateOf(1f)
    private val smooth = mutableStateOf(false)
    private val published = mutableStateOf(emptyMap<String, Style2>())
    private val committed = mutableStateOf(emptyMap<String, Style2>())
    private val history = History()
    private val heard = mutableStateOf({ _: Map<String, Style2> -> })
    private var last: List<Element>? = null
    private var current: DawnPresentedCommands? = null

    /** Starts the slides [commands] make from the frame before them; a repeat of the same list does nothing. */
    fun follow(commands: List<Element>) {
        val previous = last
        if (previous === commands) return
        last = commands
        if (previous == null) return
        val moved = slideOffsets(previous, commands)
        if (moved.isEmpty()) return
        val keys = commands.mapTo(HashSet()) { it.key }
        slides.value = slides.value.filterKeys { it in keys } + moved
        slideTargets.value = slideTargets.value.filterKeys { it in keys } + moved.mapValues { Style2() }
    }

    /** Heads the shown offsets, [shown] now, for [next]. */
    fun scrollTo(shown: Map<String, Style2>, next: Map<String, Style2>) {
        scrolled.value = shown
        scrollTargets.value = next.filter { (key, value) -> shown[key] != value }
    }

    /** Shows [next] at once, dropping the targets still to reach (a dragged thumb follows the pointer). */
    fun jumpTo(next: Map<String, Style2>) {
        scrollTargets.value = emptyMap()
        scrolled.value = next
    }

    /** Steps the slides to their targets once a frame. */
    fun slideCollector() = FrameAnimationCollector(slideTargets, slides, speed, smooth, published, emptyMap(), committed, history, heard)

    /** Steps the scroll offsets to their targets once a frame. */
    fun scrollCollector() =
        FrameAnimationCollector(scrollTargets, scrolled, speed, smooth, mutableStateOf(emptyMap()), emptyMap(), mutableStateOf(emptyMap()), History(), heard)

    /** A frame presented as its commands, already prepared: the slides are drawn as offsets. */
    override fun transform(
        items: DawnRenderCommandFrame,
        preprocessed: List<Element>,
        floatValues: Map<String, Float>,
        longValues: Map<String, Long>,
        startTime: Long,
        animate: Boolean,
        startValue: Float?,
        endValue: Float?,
    ): DawnPresentedCommands = DawnPresentedCommands(preprocessed)

    /** The slides running after a pass. */
    override fun snapshot(): Any? = slides.value

    /** The transition to the frame [previousScaled] holds: its slides start (when [animate]) and [previousVisual] is current. */
    override fun transition(
        previous: DawnRenderCommandFrame,
        previousScaled: DawnRenderCommandFrame,
        previousVisual: DawnPresentedCommands,
        duration: Long,
        animate: Boolean,
        render: (DawnRenderCommandFrame) -> DawnPresentedCommands,
    ): DawnPresentedCommands {
        if (animate) follow(previousScaled.commands()) else last = previousScaled.commands()
        current = previousVisual
        return previousVisual
    }

    override fun isCurrent(transition: DawnPresentedCommands): Boolean = transition === current

    /** The renderer draws no DrawNodes: nothing to process. */
    override fun processFrame(nodes: List<DawnRenderNode>) = Unit

    override fun commit() = Unit

    /** Drops the running slides. */
    override fun reset() {
        slides.value = emptyMap()
        slideTargets.value = emptyMap()
        current = null
    }
}
