/*
 * Carries one frame's result: its render state, version, named maps, palette, config, dirty flag
 * and history, under a custom equality.
 */
package gg.telvavio.ui

internal class FrameResult(
    private val state: RenderState,
    private val version: Long,
    private val objects: Map<String, ProgressRecord>,
    private val flags: Map<String, *>,
    private val options: Map<String, *>,
    private val timings: Map<String, Long>,
    private val counters: Map<String, Long>,
    private val palette: Profile,
    private val config: RenderConfig,
    private val dirty: Boolean,
    private val history: List<Any>
) {
    // The state and the first three maps are compared by identity; the hash covers only the version.
    override fun equals(other: Any?): Boolean {
        // Null and every other type are unequal.
        if (other !is FrameResult) return false
        // Every equal pair has equal versions, so equal results always share a hash, which keeps
        // this check consistent with hashCode.
        return (
            state === other.state &&
                history == other.history &&
                version == other.version &&
                objects === other.objects &&
                flags === other.flags &&
                options === other.options &&
                timings == other.timings &&
                counters == other.counters &&
                dirty == other.dirty &&
                palette == other.palette &&
                config == other.config
        )
    }

    override fun hashCode(): Int = version.hashCode()
}
