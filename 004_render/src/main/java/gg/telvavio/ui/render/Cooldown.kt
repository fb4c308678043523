/*
 * Rate-limits events: tryFire records the time of every call and returns true only when no earlier
 * event falls within windowMillis.
 */
package gg.telvavio.ui.render

class Cooldown(
    private val windowMillis: Long = 250L,
) {
    private var lastEvent: Long? = null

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
