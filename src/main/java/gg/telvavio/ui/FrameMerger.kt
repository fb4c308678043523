/*
 * When either map is empty, the other map is returned as the same instance; otherwise `base` is
 * copied and left unmodified.
 */
package gg.telvavio.ui

/**
 * Combines two frame maps; where both contain a path, the second map's frame is merged with the first's.
 */
object FrameMerger {
    @JvmStatic
    fun merge(base: Map<String, Transform3D>, overrides: Map<String, Transform3D>): Map<String, Transform3D> = when {
        base.isEmpty() -> overrides
        overrides.isEmpty() -> base
        else -> HashMap<String, Transform3D>(base).apply {
            // The override's `plus` is called with the base frame as its argument, so the order of
            // the operands follows the order of the maps.
            overrides.forEach { (path, frame) -> this[path] = this[path]?.let { frame.plus(it) } ?: frame }
        }
    }
}
