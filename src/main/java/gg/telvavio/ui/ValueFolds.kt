/*
 * Pure helpers that return new maps or values rather than changing their inputs. mergeSelection
 * and tickAll keep per-key Tween2 animations aimed at 1 for selected keys and 0 for the rest,
 * dropping entries once both ends reach zero, and toFloatMap reads their current values.
 * applyHistory keeps a capped per-key list of earlier text values inside a ThemeBundle, and the
 * public functions forward to private twins.
 */
package gg.telvavio.ui

object ValueFolds {

    /** The overlay and modal layer kinds. */
    val overlayKinds: Set<LayerKind> = setOf(LayerKind.Overlay, LayerKind.Modal)

    /**
     * Colors print as # plus eight zero-padded lowercase hex digits, for example argb 0x0000FF
     * becomes #000000ff, and null gives an empty string.
     */
    private fun describeValue2(propertyValue: FacetValue?): String = when (propertyValue) {
        is FacetValue.StringValue -> propertyValue.value
        is FacetValue.BooleanValue -> propertyValue.value.toString()
        is FacetValue.DoubleValue -> propertyValue.value.toString()
        is FacetValue.ColorValue -> "#" + propertyValue.color.argb.toString(16).padStart(8, '0')
        null -> ""
    }

    private fun isMultilineText2(props: ElementProps): Boolean =
        props.isTextInput || props.lineMode == LineMode.Multiline

    /**
     * Existing entries are retargeted to 1 if their key is in set and to 0 otherwise, and
     * immediate also snaps from to that target. An entry is kept only while from or to is
     * positive. Keys in set that are missing from map get Tween2(0 or 1 when immediate, 1), taking
     * duration and easing from function when it returns a tween. For example, map {a:(0.4,1)} with
     * set {b} and immediate false gives a:(0.4,0) and a new b:(0,1).
     */
    fun mergeSelection(
            map: Map<String, Tween2>,
            set: Set<String>,
            immediate: Boolean,
            function: (String) -> Tween?,
    ): Map<String, Tween2> {
        val result = LinkedHashMap<String, Tween2>(map.size + 1)
        for (entry in map) {
            val k = entry.key
            val v = entry.value
            val f = if (k in set) 1f else 0f
            val updated = if (immediate) v.copy(from = f, to = f) else v.copy(to = f)
            if (updated.from > 0f || updated.to > 0f) result[k] = updated
        }

        for (s in set) {
            if (result.containsKey(s)) continue
            val tween = function(s)
            val f = if (immediate) 1f else 0f
            result[s] =
                    if (tween == null) {
                        Tween2(f, 1f)
                    } else {
                        Tween2(
                                f,
                                1f,
                                tween.durationMillis,
                                tween.easing,
                        )
                    }
        }
        return result
    }

    /**
     * This advances each tween by l and drops those whose from and to are both zero. If every
     * tween is already finished, the same map instance is returned.
     */
    fun tickAll(map: Map<String, Tween2>, l: Long): Map<String, Tween2> {
        // Skip reallocation when nothing has progress left to advance.
        if (map.values.all { it.isFinished }) return map
        val result = LinkedHashMap<String, Tween2>(map.size)
        for (entry in map) {
            val v = entry.value.advance(l)
            if (v.from > 0f || v.to > 0f) result[entry.key] = v
        }
        return result
    }

    /**
     * mapValues keeps key order, and empty input returns the shared emptyMap().
     */
    fun toFloatMap(map: Map<String, Tween2>): Map<String, Float> =
            if (map.isEmpty()) emptyMap() else map.mapValues { it.value.currentValue }

    fun visibleText(option: Option): String? {
        val name = option.name
        return if (option.enabled) name else null
    }

    /**
     * History grows only when record is set, previous exists and the text differs; a change
     * outside text leaves the bundle unchanged. Recording also removes s from secondaryRows.
     */
    private fun applyHistory2(
            bundle: ThemeBundle,
            s: String,
            previous: TextFieldValue?,
            current: TextFieldValue,
            record: Boolean,
    ): ThemeBundle {
        if (record && previous != null && previous.text != current.text) {
            val map = bundle.primaryRows
            val list = map[s] ?: emptyList()
            return bundle.copy(
                    primaryRows = replaceHistory2(map, s, appendCapped2(list, previous)),
                    secondaryRows = bundle.secondaryRows - s,
            )
        }

        return bundle
    }

    /**
     * Keeps the newest 100 entries, so a 100-entry list plus one loses its oldest entry.
     */
    private fun appendCapped2(list: List<TextFieldValue>, value: TextFieldValue): List<TextFieldValue> {
        return (list + value).takeLast(100)
    }

    /**
     * An empty list removes key s instead of storing an empty entry.
     */
    private fun replaceHistory2(
            map: Map<String, List<TextFieldValue>>,
            s: String,
            list: List<TextFieldValue>,
    ): Map<String, List<TextFieldValue>> {
        return if (list.isEmpty()) map - s else map + (s to list)
    }

    /**
     * A null fill means no background. For example, 0x00FFFFFF has alpha 0 and is hidden, while
     * 0x01000000 counts as visible.
     */
    fun isBackgroundVisible(element: Element): Boolean {
        val fill = element.attribute.style.background
        return when (fill) {
            null -> false
            // Alpha is packed in the top byte (8-bit ARGB).
            is TextValue.Resolved -> fill.value.argb ushr 0x18 != 0L
            // Non-literal bindings are treated as visible.
            else -> true
        }
    }

    fun isMultilineText(props: ElementProps): Boolean = isMultilineText2(props)

    fun applyHistory(
            bundle: ThemeBundle,
            s: String,
            previous: TextFieldValue?,
            current: TextFieldValue,
            record: Boolean,
    ): ThemeBundle = applyHistory2(bundle, s, previous, current, record)

    fun describeValue(propertyValue: FacetValue?): String = describeValue2(propertyValue)

    fun appendCapped(list: List<TextFieldValue>, value: TextFieldValue): List<TextFieldValue> =
        appendCapped2(list, value)

    fun replaceHistory(
        map: Map<String, List<TextFieldValue>>,
        s: String,
        list: List<TextFieldValue>,
    ): Map<String, List<TextFieldValue>> = replaceHistory2(map, s, list)
}
