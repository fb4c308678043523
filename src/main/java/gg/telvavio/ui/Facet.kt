/*
 * Holds an immutable versioned map of property values, and each change returns a new facet in a
 * FacetUpdate with the changed keys. Clock-only updates make delta children linked to a base,
 * which lets keysSince report changes without diffing. Updates touching only bound or clock keys
 * keep a shared root, which visibleChangesSince and inputChangesSince require before they diff.
 * Getters coerce between value kinds and record read keys on copies from withoutReadTracking.
 */
package gg.telvavio.ui

class Facet
    /**
     * The defaults give no base, no own keys, no root link and no read recording.
     */
    private constructor(
        private val values: Map<String, FacetValue>,
        val version: Long,
        private val base: Facet? = null,
        private val ownKeys: Set<String> = emptySet(),
        /** The constructed root every derived facet links back to. */
        private val root: Facet? = null,
        private val readKeys: MutableSet<String>? = null,
    ) {
        fun getValues(): Map<String, FacetValue> = values.toMap()

        fun lookup(key: String): FacetValue? = trackRead(key)

        // Doubles go through toText, so 3.0 gives "3", and colors become argb in hex, padded with
        // leading zeros to eight digits.
        fun getString(
            key: String,
            fallback: String,
        ): String =
            when (val r = trackRead(key)) {
                is FacetValue.StringValue -> r.value
                is FacetValue.DoubleValue -> toText(r.value)
                is FacetValue.BooleanValue -> r.value.toString()
                is FacetValue.ColorValue -> "#${r.color.argb.toString(16).padStart(8, '0')}"
                null -> fallback
            }

        // Strings convert only when exactly "true" or "false"; other strings and colors yield the
        // fallback, and a double is true unless it equals 0.0.
        fun getBoolean(
            key: String,
            fallback: Boolean,
        ): Boolean =
            when (val r = trackRead(key)) {
                is FacetValue.BooleanValue -> r.value
                is FacetValue.StringValue -> r.value.toBooleanStrictOrNull() ?: fallback
                is FacetValue.DoubleValue -> r.value != 0.0
                is FacetValue.ColorValue -> fallback
                null -> fallback
            }

        fun getDouble(
            key: String,
            fallback: Double,
        ): Double =
            when (val r = trackRead(key)) {
                is FacetValue.DoubleValue -> r.value
                is FacetValue.StringValue -> r.value.toDoubleOrNull() ?: fallback
                is FacetValue.BooleanValue -> if (r.value) 1.0 else 0.0
                is FacetValue.ColorValue -> fallback
                null -> fallback
            }

        // No other kind converts to a color, though the read is still recorded.
        fun getColor(
            key: String,
            fallback: DawnColor,
        ): DawnColor =
            when (val r = trackRead(key)) {
                is FacetValue.ColorValue -> r.color
                else -> fallback
            }

        /** The read-tracking getters record each lookup when a read set is present. */
        private fun trackRead(key: String): FacetValue? {
            // readKeys is null except on copies from withoutReadTracking, so elsewhere nothing is
            // recorded.
            readKeys?.add(key)
            return values[key]
        }

        /** This state with reads recorded into a fresh set. */
        fun withoutReadTracking(): Facet = Facet(values, version, base, ownKeys, root, HashSet())

        /** The keys read on this facet since [withoutReadTracking]. */
        fun getReadKeys(): Set<String> = readKeys?.toSet() ?: emptySet()

        /** True when every key in [keys] has the same value in [other]. Reference equality first. */
        fun matchesKeys(
            other: Facet,
            keys: Set<String>,
        ): Boolean = other === this || keys.all { values[it] == other.values[it] }

        /** Add or overwrite entries, bumping the version and diffing keys in one pass. A patch of
         * only clock keys builds a delta child; otherwise the facet is rebuilt fresh. */
        fun updateValues(newValues: Map<String, FacetValue>): FacetUpdate {
            // Re-setting a key to its current value is not a change.
            val changed = LinkedHashMap<String, FacetValue>()
            for ((key, value) in newValues) {
                if (values[key] != value) changed[key] = value
            }
            val changedKeys = changed.keys.toSet()
            // With nothing changed, the same facet and version come back.
            if (changedKeys.isEmpty()) return FacetUpdate(this, emptySet())
            // Example: 510 own keys plus 3 changed clock keys is 513, over DELTA_LIMIT, so the
            // facet is rebuilt.
            val deltaChild =
                changedKeys.all { isClockKey(it) } &&
                    ownKeys.size + changedKeys.size <= DELTA_LIMIT
            // Chain the root unless a changed key is neither a bound nor a clock key.
            val inheritedRoot =
                if (changedKeys.all { isBoundKey(it) || isClockKey(it) }) root ?: this else null
            val next =
                if (deltaChild) {
                    // Using base ?: this keeps every delta child pointing at the same first
                    // non-delta facet, so chains stay one level deep and ownKeys gathers every key
                    // changed since that facet.
                    Facet(
                        values + newValues,
                        version + 1,
                        base ?: this,
                        ownKeys + changedKeys,
                        inheritedRoot,
                    )
                } else {
                    // A rebuild has no base, so keysSince on it returns null for any other facet.
                    Facet(values + newValues, version + 1, root = inheritedRoot)
                }
            return FacetUpdate(next, changedKeys)
        }

        /** Remove the present ones of [keys], bumping the version. */
        fun withoutKeys(keys: Set<String>): FacetUpdate {
            // Absent keys are ignored; if none is present, the same facet and version come back.
            val presentKeys = keys.filterTo(HashSet()) { values.containsKey(it) }
            if (presentKeys.isEmpty()) return FacetUpdate(this, emptySet())
            // Drop the root if a removed key is not a bound key.
            val inheritedRoot = if (presentKeys.all { isBoundKey(it) }) root ?: this else null
            val next = Facet(values - presentKeys, version + 1, root = inheritedRoot)
            return FacetUpdate(next, presentKeys)
        }

        /** Keys that differ versus [other], or null when [other] is neither this facet's base
         * nor a delta child of the same base. */
        fun keysSince(other: Facet): Set<String>? {
            if (other === this) return emptySet()
            val baseLevel = base ?: return null
            return when {
                other === baseLevel -> ownKeys
                // Two delta children of one base report the union of their own keys, the keys
                // either changed since that base.
                other.base === baseLevel -> ownKeys + other.ownKeys
                else -> null
            }
        }

        /** True when [other] belongs to the same constructed root as this facet, or is that root. */
        fun sharesRootWith(other: Facet): Boolean {
            if (other === this) return true
            // A facet with no root link, such as one from the factories, matches only itself.
            val baseRoot = root ?: return false
            return other === baseRoot || other.root === baseRoot
        }

        /** Changed keys when all are visible-flag or clock keys, else null. */
        fun visibleChangesSince(other: Facet): Set<String>? =
            changedKeysSince(other) { isVisibleKey(it) || isClockKey(it) }

        /** Changed keys when all are input or clock keys, else null. */
        fun inputChangesSince(other: Facet): Set<String>? =
            changedKeysSince(other) { isInputKey(it) || isClockKey(it) }

        /** Keys that differ versus [other] within the same root, gated by [allowed]; null if any
         * differing key isn't allowed or the roots differ. */
        private fun changedKeysSince(
            other: Facet,
            allowed: (String) -> Boolean,
        ): Set<String>? {
            if (other === this) return emptySet()
            if (!sharesRootWith(other)) return null
            val out = HashSet<String>()
            // This pass catches keys changed or added here; the next catches keys only other has.
            for ((key, value) in values) {
                if (other.values[key] != value) {
                    // Returns at the first differing key the filter rejects.
                    if (!allowed(key)) return null
                    out.add(key)
                }
            }
            for (key in other.values.keys) {
                if (!values.containsKey(key)) {
                    if (!allowed(key)) return null
                    out.add(key)
                }
            }
            return out.ifEmpty { emptySet() }
        }

        // Factory facets have no base or root, so each becomes the root of facets updated or
        // trimmed from it in bound or clock keys only.
        companion object {
            // Most own keys a delta child may collect; past this the facet is rebuilt
            // without a base.
            private const val DELTA_LIMIT = 512

            fun fromSnapshot(
                values: Map<String, FacetValue>,
                version: Long,
            ): Facet {
                // Unlike empty at version 0 and of at version 1, a snapshot takes any non-negative
                // version.
                require(version >= 0) { "Facet snapshot version must be non-negative." }
                // Defensive copy.
                return Facet(values.toMap(), version)
            }

            fun empty(): Facet = Facet(emptyMap(), 0)

            fun of(values: Map<String, FacetValue>): Facet = Facet(values, 1)
        }
    }
