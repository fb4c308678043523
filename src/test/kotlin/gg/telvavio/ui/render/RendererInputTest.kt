/*
 * Tests of the renderer's input and motion pieces that run without a window: the frame collectors
 * of ElementStyles.kt driven by a test frame clock.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.mutableStateOf
import gg.telvavio.ui.Style2
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Runs each collector's emit inside runBlocking with a TestClock as the coroutine context, so
 * every withFrameNanos call resolves at once with a time 16 ms later than the last; the assertions
 * then read the state holders once emit has returned.
 */
class RendererInputTest {
    /** A frame clock that advances 16 ms per frame. */
    private class TestClock : MonotonicFrameClock {
        /**
         * Frame time in nanoseconds; each frame adds 16_000_000 first, so the first frame reports
         * 16 ms, never 0.
         */
        var now = 0L
        /**
         * Counts frames so a test can show that a value eased over more than one frame instead of
         * jumping.
         */
        var frames = 0
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R {
            frames++
            now += 16_000_000L
            // Runs the callback at once with the advanced time and returns its result, so the test
            // never waits in real time.
            return onFrame(now)
        }
    }

    /**
     * The one target the tests share: key "list" moved to y = 300.
     */
    private val moved = mapOf("list" to Style2(0f, 300f))

    @Test
    fun targetAnimationRunsToItsTargetAndPublishesOnceWithHistory() {
        val targets = mutableStateOf(moved)
        val current = mutableStateOf(emptyMap<String, Style2>())
        val published = mutableStateOf(emptyMap<String, Style2>())
        val committed = mutableStateOf(emptyMap<String, Style2>())
        val history = History()
        val heard = mutableListOf<Map<String, Style2>>()
        val collector = FrameAnimationCollector(
            targets, current, mutableStateOf(1f), mutableStateOf(false), published,
            emptyMap(), committed, history, mutableStateOf({ m: Map<String, Style2> -> heard += m }),
        )
        val clock = TestClock()
        // After emit(true) returns, the animation has settled: the targets map is emptied, current
        // and committed hold the target, and the listener heard exactly one map, the final one.
        runBlocking(clock) { collector.emit(true) }
        assertTrue(clock.frames > 1, "the value eases over several frames")
        assertTrue(targets.value.isEmpty())
        assertEquals(moved, current.value)
        assertEquals(listOf(moved), heard)
        assertEquals(moved, committed.value)
        // The committed map before the change went on the history: rewinding to it finds it.
        assertFalse(history.rewindTo(emptyMap(), moved))
    }

    @Test
    fun tweensStepToTheirEndAndPublishTheEnd() {
        // A tween from the default Style2() to y = 300 under "list"; the end state must match the
        // moved map.
        val tweens = mutableStateOf(mapOf("list" to ScrollTween(Style2(), Style2(0f, 300f))))
        val current = mutableStateOf(emptyMap<String, Style2>())
        val published = mutableStateOf(emptyMap<String, Style2>())
        val heard = mutableListOf<Map<String, Style2>>()
        val collector = StatePairCollector(
            tweens, current, published, emptyMap(), mutableStateOf(emptyMap()), History(),
            mutableStateOf({ m: Map<String, Style2> -> heard += m }),
        )
        // A fresh clock is used because only the end state is checked, not the frame count.
        runBlocking(TestClock()) { collector.emit(true) }
        assertTrue(tweens.value.isEmpty())
        assertEquals(moved, current.value)
        assertEquals(listOf(moved), heard)
    }

    @Test
    fun returningToTheDefaultsPushesNoHistory() {
        val history = History()
        val committed = mutableStateOf(moved)
        // Publishing an empty map while committed holds the moved map resets committed to empty.
        publishStyles(emptyMap(), committed, history, mutableStateOf(moved), mutableStateOf({ _: Map<String, Style2> -> }), emptyMap())
        assertEquals(emptyMap<String, Style2>(), committed.value)
        // Nothing was pushed, so the rewind finds no entry and reports true.
        assertTrue(history.rewindTo(moved, emptyMap()))
    }
}
