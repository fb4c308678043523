/*
 * Tracks a current TextStyle2 mode paired with a version, either globally or as a per-thread
 * override. Readers check the thread-local state first and fall back to the global one. setMode
 * replaces the global state by compare-and-set, while runWithMode installs an override only for
 * the block and then restores the previous one.
 */
package gg.telvavio.ui

import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.atomics.ExperimentalAtomicApi
import kotlin.concurrent.atomics.incrementAndFetch

object ContextHolder {
    private val stateRef = AtomicReference(State(TextStyle2.default, 0))
    private val localState = ThreadLocalHolder<State>()
    private val versionCounter = AtomicLong(Long.MIN_VALUE)

    // A mode paired with the version it was set under.
    class State(
        val mode: TextStyle2,
        val version: Long,
    )

    fun currentState(): State = localState.get() ?: stateRef.get()

    fun currentMode(): TextStyle2 = currentState().mode

    fun currentVersion(): Long = currentState().version

    /**
     * An identical mode instance returns without bumping the version, and a failed compare-and-set
     * retries against the fresh state.
     */
    fun setMode(mode: TextStyle2) {
        while (true) {
            val current = stateRef.get()
            if (current.mode === mode) return
            val next = State(mode, current.version + 1)
            if (stateRef.compareAndSet(current, next)) return
        }
    }

    /**
     * Override versions come from a separate counter starting just above Long.MIN_VALUE, so they
     * never overlap the global versions counted from 0.
     */
    @OptIn(ExperimentalAtomicApi::class)
    fun <T> runWithMode(mode: TextStyle2, block: () -> T): T {
        val previous = localState.get()
        localState.set(State(mode, versionCounter.incrementAndGet()))

        return try {
            block()
        } finally {
            localState.set(previous)
        }
    }
}
