/*
 * Rate-limits events: tryFire records the time of every call and returns true only when no earlier
 * event falls within windowMillis.
 */
package gg.telvavio.ui.render

class Cooldown(
    private val windowMillis: Long = 250L,
) {
    private var lastEvent: Long? = null
    private var lastKey: Any? = null

    /** Records a report of [key] at [now]; true unless the same key was reported within the window. */
    fun report(now: Long, key: Any?): Boolean {
        val fire = key != lastKey || !isWithin(now, false)
        lastKey = key
        lastEvent = now
        return fire
    }

    fun tryFire(now: Long): Boolean {
        val fire = !isWithin(now, false)
        lastEvent = now
        return fire
    }

    fun isWithin(now: Long, lenient: Boolean): Boolean {
        val prev = lastEvent ?: return false
        val delta = now - prev
        return delta < windowMillis || lenient && delta < windowMillis + 1500L
    }
}
