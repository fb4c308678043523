/*
 * Repositions elements in a flat render list after layout, using per-element anchor rules,
 * measured text widths and tooltip placement. applyLayoutRules walks the list once, moving each
 * element that has a rule relative to text, boxes or layout-tree bounds, then carries those moves
 * over to ".hover"/".border" companions and ".emoji-chip" borders. computeShifts compares a before
 * and an after list to collect per-key x shifts and trimmed text bounds; applyOffsets and
 * mergeOffsets then derive tooltip offsets from those. Elements are never changed in place: moved
 * ones are copies, and the input list itself is returned whenever nothing moves.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Bounds
import gg.telvavio.ui.CardId
import gg.telvavio.ui.ColorSpec
import gg.telvavio.ui.render.Element
import gg.telvavio.ui.ItemMeta
import gg.telvavio.ui.Attribute as ItemSpec
import gg.telvavio.ui.LayoutFlags
import gg.telvavio.ui.LayoutTree
import gg.telvavio.ui.LineBreakMode
import gg.telvavio.ui.OverlapResolver
import kotlin.math.min

/**
 * Companion key suffixes: an element whose key is a base key plus one of these follows the base
 * element's move in applyAnchoredShifts.
 */
private val suffixes = listOf(".hover", ".border")

/**
 * Each element is replaced by at most one repositioned copy, so the output keeps the input's
 * length and order, which applyEmojiChipShifts relies on when it pairs items by index. Keys in
 * ae1.primary are tracked as anchors; an anchor that appears earlier in the list is seen at its
 * new position, and one that appears later is seen at its original position. Returns the same list
 * instance when no rule fired and no ".hover" key exists.
 */
fun applyLayoutRules(list: List<Element>, ar1: LayoutTree, bz1: TextMeasurer2, ae1: LayoutSnapshot, function: ((String) -> Float)?): List<Element> {
    if (ae1.byName.isEmpty()) {
        return list
    }
    // Anchors are prefilled from the original list so an element can anchor to one that comes
    // after it; registerItem later overwrites entries with moved copies.
    val set = ae1.primary
    val map = HashMap<String, Element.Brush2>()
    val map1 = HashMap<String, Element>()
    for (l1 in list) {
        val as1 = getKey(l1)
        if (set.contains(as1)) {
            map1[as1] = l1
            if (l1 is Element.Brush2) {
                map[as1] = l1
            }
        }
    }
    var changed = false
    val list1 = ArrayList<Element>(list.size)
    for (l1 in list) {
        val as1 = getKey(l1)
        val z = ae1.byName.get(as1)
        // The anchor rules are tried in order; the first one that yields a placement wins
        val l2: Element = run resolve@{
            // Elements without a rule keep their place but are still re-registered, so anchor
            // lookups point at the instance that ends up in the output.
            if (z == null) {
                if (set.contains(as1) && ar1.find(as1) != null) {
                    registerItem(set, map1, map, l1)
                }
                return@resolve l1
            }
            // Left rule: centres the target text's measured width inside a tree node's bounds,
            // narrowed by the two paddings and a further 16 units. It needs both the node's bounds
            // and the target text element; if either is missing, the next rule is tried.
            val s1 = z.anchorLeft
            if (s1 != null) {
                var l3: Element? = null
                val aq1 = ar1.find(s1)
                val by1 = aq1?.bounds
                if (by1 != null) {
                    val o1 = map.get(z.anchorLeftTarget)
                    if (o1 != null) {
                        // The optional function gives an extra x shift per text key; zero leaves
                        // the bounds untouched.
                        val f1 = if (function != null) function.invoke(o1.key) else 0.0f
                        val by3 = if (f1 == 0.0f) by1 else by1.copy(x = by1.x + f1)
                        val bn = z.padLeft
                        val bo = z.padRight
                        // Example: bounds x=100, width=200, padLeft=10, padRight=10 give room 164;
                        // a text 80 wide gives f2 = 100 + (200−20−80)/2 = 150. A text wider than
                        // the room is clamped to 164, and the room never drops below 1.
                        val coerceAtLeast = (by3.width - bn - bo - 16f).coerceAtLeast(1.0f)
                        val coerceIn = bz1.measureWidth(o1.font, o1.key, o1.textStyle).coerceIn(0.0f, coerceAtLeast)
                        val f2 = by3.x + (by3.width - bn - bo - coerceIn) / 2f
                        // When the element is the target text itself it goes to f2 + padLeft
                        // (160 in the example above); any other element goes to f2.
                        l3 = if (l1 is Element.Brush2 && l1.key == o1.key) {
                            // Right-to-left text aligned to the start is flipped to end alignment
                            l1.copy(
                                bounds = l1.bounds.copy(x = f2 + bn),
                                alignment = if (l1.direction == ColorSpec.RightToLeft && l1.alignment == LineBreakMode.Start) LineBreakMode.End else l1.alignment
                            )
                        } else {
                            withX(l1, f2)
                        }
                    }
                }
                if (l3 != null) {
                    // Marked as changed even if the new x equals the old one.
                    changed = true
                    registerItem(set, map1, map, l3)
                    return@resolve l3
                }
            }
            val s2 = z.anchorRight
            if (s2 != null) {
                // Right rule: places the element so that it ends gapRight before the point that
                // lies one measured text width left of the anchor text's right edge. Example:
                // anchor x=50, width=200, text 60, gap 4, element width 20 gives x = 250−60−4−20 =
                // 166.
                val o1 = map.get(s2)
                var l3: Element? = null
                if (o1 != null) {
                    val a1 = bz1.measureWidth(o1.font, o1.key, o1.textStyle)
                    l3 = withX(l1, (o1.bounds.x + o1.bounds.width) - a1 - z.gapRight - getWidth(l1))
                }
                if (l3 != null) {
                    // withX returns a new copy for every kind except ClipPopCommand, so this
                    // identity test is only false for that kind.
                    if (l3 !== l1) {
                        changed = true
                        registerItem(set, map1, map, l3)
                    }
                    return@resolve l3
                }
            }
            // Below rule: finds the right edge of the anchor and puts the element there plus
            // offsetAdjust. The edge comes from the measured text extent when the anchor is text,
            // else from a Box element's bounds, else from the tree node's bounds; with none of
            // these, the Above rule is tried.
            val s3 = z.anchorBelow
            if (s3 != null) {
                val o1 = map.get(s3)
                val o2 = map1.get(s3)
                val a1: Element.Box? = if (o2 is Element.Box) o2 else null
                var a2: Float? = null
                var l3: Element? = null
                if (o1 != null) {
                    a2 = measureOverlayExtent(o1, bz1.measureWidth(o1.font, o1.key, o1.textStyle))
                } else {
                    if (a1 != null) {
                        a2 = getX(a1) + getWidth(a1)
                    } else {
                        val aq1 = ar1.find(s3)
                        val by1 = aq1?.bounds
                        if (by1 != null) {
                            a2 = by1.x + by1.width
                        } else {
                            a2 = null
                        }
                    }
                }
                if (a2 != null) {
                    val f3 = a2
                    val l4 = withX(l1, f3 + z.offsetAdjust)
                    // With centerOnAnchor, y is also set: for a text anchor from its y plus the
                    // value measureWithDefault returns, minus half the element's height; for a Box
                    // it is centred on the box's vertical middle. If that value is null, or the
                    // anchor is only a tree node, y is left alone.
                    if (!z.centerOnAnchor) {
                        l3 = l4
                    } else if (o1 != null) {
                        val f4 = bz1.measureWithDefault(o1.font, o1.key, o1.textStyle)
                        if (f4 != null) {
                            l3 = withY(l4, o1.bounds.y + f4 - getHeight(l4) / 2f)
                        } else {
                            l3 = l4
                        }
                    } else if (a1 != null) {
                        val by2 = a1.bounds
                        l3 = withY(l4, (by2.y + by2.height / 2f) - getHeight(l4) / 2f)
                    } else {
                        l3 = l4
                    }
                }
                if (l3 != null) {
                    if (l3 !== l1) {
                        changed = true
                        registerItem(set, map1, map, l3)
                    }
                    return@resolve l3
                }
            }
            val s4 = z.anchorAbove
            if (s4 != null) {
                val o1 = map.get(s4)
                var l3: Element? = null
                if (o1 != null) {
                    // Above rule: sets only y, from the text anchor's y plus measureWithDefault
                    // minus half this element's height; no text anchor or a null measure keeps the
                    // element as it is.
                    val f5 = bz1.measureWithDefault(o1.font, o1.key, o1.textStyle)
                    if (f5 != null) {
                        l3 = withY(l1, o1.bounds.y + f5 - getHeight(l1) / 2f)
                    }
                }
                if (l3 != null) {
                    if (l3 != l1) {
                        changed = true
                        registerItem(set, map1, map, l3)
                    }
                    l3
                } else {
                    registerItem(set, map1, map, l1)
                    l1
                }
            } else {
                registerItem(set, map1, map, l1)
                l1
            }
        }
        list1.add(l2)
    }
    // Even with no rule moves, a ".hover" key forces the follow-up passes.
    val hasHover = list.any { getKey(it).endsWith(".hover") }
    if (!changed && !hasHover) {
        return list
    }
    // Shifts are applied to the rule output; the original list serves as the baseline for deltas,
    // first for companions and then for emoji chips.
    return applyEmojiChipShifts(applyAnchoredShifts(list1, list, list1, ar1, ae1, bz1), list)
}

/**
 * list is the list being adjusted, list1 the baseline and list2 the rule output; from
 * applyLayoutRules, list and list2 are the same list. Delta per base key is new position minus
 * baseline position. Keys that ends up unmoved but whose rule anchors below a text in the new list
 * get an x-only delta against their tree bounds. Each companion key then shifts by its base key's
 * delta.
 */
private fun applyAnchoredShifts(list: List<Element>, list1: List<Element>, list2: List<Element>, ar1: LayoutTree, ae1: LayoutSnapshot, bz1: TextMeasurer2): List<Element> {
    if (list1.none { endsWithSuffix(getKey(it)) }) {
        return list
    }
    val map = LinkedHashMap<String, Element>()
    // With duplicate keys, the later item wins in both maps.
    for (item in list1) {
        map[getKey(item)] = item
    }
    val map3 = LinkedHashMap<String, Element>()
    for (item in list2) {
        map3[getKey(item)] = item
    }
    val map5 = LinkedHashMap<String, Pair<Float, Float>>()
    // Companion keys are skipped here; only base keys produce deltas.
    for ((key, value) in map) {
        if (!endsWithSuffix(key)) {
            val l2 = map3.get(key)
            if (l2 == null) {
                continue
            }
            val f1 = getX(l2) - getX(value)
            val f2 = getY(l2) - getY(value)
            if (f1 != 0.0f || f2 != 0.0f) {
                map5[key] = f1 to f2
            }
        }
    }
    // Covers rule keys with no list delta, e.g. where the tree node itself is not drawn as an
    // element.
    for ((key, value) in ae1.byName) {
        if (!map5.containsKey(key)) {
            if (ar1.find(key) == null) {
                continue
            }
            val s = value.anchorBelow
            if (s == null) {
                continue
            }
            val a1 = map3.get(s)
            if (!(a1 is Element.Brush2)) {
                continue
            }
            val a2 = measureOverlayExtent(a1, bz1.measureWidth(a1.font, a1.key, a1.textStyle))
            val aq1 = ar1.find(key)
            val by1 = aq1?.bounds
            if (by1 == null) {
                continue
            }
            // Example: text extent 120, offsetAdjust 4, tree x 110 gives an x shift of 14.
            val f3 = a2 + value.offsetAdjust - by1.x
            if (f3 != 0.0f) {
                map5[key] = f3 to 0.0f
            }
        }
    }
    if (map5.isEmpty()) {
        return list
    }
    val list3 = ArrayList<Element>(list.size)
    for (item in list) {
        val as2 = getKey(item)
        val s2 = suffixes.firstOrNull { as2.endsWith(it) }
        list3.add(if (s2 != null) {
            // Example: "btn.hover" with "btn" moved by (12, 0) gets x + 12.
            val s3 = as2.removeSuffix(s2)
            val pair = map5.get(s3)
            if (pair == null) item else moveItemTo(item, getX(item) + pair.first, getY(item) + pair.second)
        } else item)
    }
    return list3
}

/**
 * True when the key ends with ".hover" or ".border".
 */
private fun endsWithSuffix(str: String): Boolean {
    return suffixes.any { str.endsWith(it) }
}

/**
 * Moves each BorderSpec whose key ends with ".emoji-chip" by the delta of the BurstNode whose key
 * is that base key. list and list1 are paired by index, so list1 must be at least as long as list;
 * deltas come only where both sides at an index are BurstNode.
 */
private fun applyEmojiChipShifts(list: List<Element>, list1: List<Element>): List<Element> {
    if (list.none { it is Element.BorderSpec && it.key.endsWith(".emoji-chip") }) {
        return list
    }
    val map = HashMap<String, Pair<Float, Float>>()
    for (i in 0 until list.size) {
        val e2 = list1[i]
        if (e2 !is Element.BurstNode) {
            continue
        }
        val e4 = list[i]
        if (e4 !is Element.BurstNode) {
            continue
        } else {
            val f1 = e4.bounds.x - e2.bounds.x
            val f2 = e4.bounds.y - e2.bounds.y
            if (f1 != 0.0f || f2 != 0.0f) {
                map[e4.key] = f1 to f2
            }
        }
    }
    if (map.isEmpty()) {
        return list
    }
    val list3 = ArrayList<Element>(list.size)
    for (item in list) {
        list3.add(if (item is Element.BorderSpec && item.key.endsWith(".emoji-chip")) {
            // Example: "r1.emoji-chip" follows the BurstNode "r1"; a chip whose base key did not
            // move stays put.
            val pair = map.get(item.key.removeSuffix(".emoji-chip"))
            if (pair == null) item else item.copy(bounds = item.bounds.copy(x = item.bounds.x + pair.first, y = item.bounds.y + pair.second))
        } else item)
    }
    return list3
}

/**
 * list is the before state and list1 the after state. Keys in the snapshot's secondary set present
 * in both get an x shift (after minus before) when it is non-zero, and text elements among them
 * also get their trimmed text bounds, even with no shift. With a measurer, indexed items that are
 * neither shifted nor in the tertiary set get an x shift from a below-anchor text in list1.
 * Without a measurer only direct differences are returned.
 */
fun computeShifts(
    list: List<Element>,
    list1: List<Element>,
    ar1: LayoutTree,
    bz1: TextMeasurer2?,
    ae1: LayoutSnapshot
): ShiftResult {
    // A snapshot built for another tree is rebuilt from ar1, so indices refer to ar1.flags.
    val ae2 = if (ae1.isOwnedBy(ar1)) ae1 else LayoutSnapshot.Factory.of(ar1)
    if (ae2.indices.isEmpty()) {
        return ShiftResult.empty
    }
    val set = ae2.secondary
    val set1 = ae2.tertiary
    val map = HashMap<String, Element>()
    for (i in list) {
        val as1 = getKey(i)
        if (set.contains(as1)) {
            map.put(as1, i)
        }
    }
    val map1 = HashMap<String, Element>()
    for (i in list1) {
        val as2 = getKey(i)
        if (set1.contains(as2)) {
            map1.put(as2, i)
        }
    }
    val map2 = LinkedHashMap<String, Float>()
    val map3 = LinkedHashMap<String, Bounds>()
    for (e in list1) {
        val as3 = getKey(e)
        if (set.contains(as3)) {
            val l2 = map.get(as3) ?: continue
            val f1 = getX(e) - getX(l2)
            if (f1 != 0.0f) {
                map2.put(as3, f1)
            }
            if (e is Element.Brush2 && bz1 != null) {
                val a1 = bz1.measureWidth(e.font, e.key, e.textStyle)
                // Bounds are narrowed to the measured width according to alignment, see
                // clampOverlayBounds.
                map3.put(as3, clampOverlayBounds(e, a1))
            }
        }
    }
    if (bz1 != null) {
        val flags = ar1.flags
        for (i4 in ae2.indices) {
            val aq1: LayoutFlags = flags[i4]
            val z: ItemMeta = aq1.spec.meta
            if (!map2.containsKey(aq1.spec.key) && !map1.containsKey(aq1.spec.key)) {
                val s: String? = z.anchorBelow
                if (s == null) {
                    continue
                }
                val a1: Element? = map1.get(s)
                if (!(a1 is Element.Brush2)) {
                    continue
                }
                val f3: Float =
                    measureOverlayExtent(a1, bz1.measureWidth(a1.font, a1.key, a1.textStyle)) + z.offsetAdjust - aq1.bounds.x
                if (f3 != 0.0f) {
                    map2.put(aq1.spec.key, f3)
                }
            }
        }
    }
    return if (map2.isEmpty() && map3.isEmpty()) ShiftResult.empty else ShiftResult(map2, map3)
}

/**
 * Builds an x offset for every visible tooltip item and, via putOffsetRecursive, all its
 * descendants. With trimmed text bounds for the anchor, the offset centres the tooltip's "-box"
 * node (or the tooltip itself) on the text's middle, passed through clampToScreen, minus the box x
 * and the x that placeTooltip gives for the anchor's tree bounds. Without them the anchor's plain
 * shift from map is reused; with neither, the tooltip is skipped.
 */
private fun buildTooltipOffsets(ar1: LayoutTree, map: Map<String, Float>, map1: Map<String, gg.telvavio.ui.Bounds>): Map<String, Float> {
    val map2 = LinkedHashMap<String, Float>()
    for (aq1 in ar1.flags) {
        if (aq1.spec.kind != CardId.Tooltip) {
            continue
        }
        else if (aq1.meta.isHidden) {
            continue
        } else {
            val s: String? = aq1.spec.anchor
            val by1: gg.telvavio.ui.Bounds? = map1[s]
            val f1: Float
            if (by1 != null) {
                val aq2 = ar1.find(aq1.spec.key + "-box")
                val by3 = aq2?.bounds ?: aq1.bounds
                val f2 = by1.x + by1.width / 2.0f
                val a1 = by3.x
                val f3: Float
                if (s != null) {
                    val aq3 = ar1.find(s)
                    val by4 = aq3?.bounds
                    if (by4 != null) {
                        f3 = OverlapResolver.avoidOverlap(by3.x, by3.y, by3.width, by3.height, by4.x, by4.y, by4.width, by4.height, ar1.viewport.x, ar1.viewport.y).x
                    } else {
                        f3 = 0.0f
                    }
                } else {
                    f3 = 0.0f
                }
                // Example: text x=100, width=40 gives centre 120; a box 60 wide wants left 90. If
                // clampToScreen returns 90 and the box sits at x=80 with f3=0, the offset is 10.
                f1 = OverlapResolver.clampToBounds(f2 - by3.width / 2.0f, by3.width, ar1.viewport.x) - (a1 + f3)
            } else {
                f1 = map[s] ?: continue
            }
            if (f1 != 0.0f) {
                // Zero offsets are not stored, so children keep no entry either.
                putOffsetRecursive(map2, aq1.spec, f1)
            }
        }
    }
    return map2
}

/**
 * Shifts elements horizontally by tooltip offsets derived from a computeShifts result; only x
 * changes. Returns the input list when there are no inputs or no non-zero tooltip offsets.
 */
fun applyOffsets(
    list: List<Element>,
    ar1: LayoutTree,
    map: Map<String, Float>,
    map1: Map<String, Bounds>
): List<Element> {
    if (map.isEmpty() && map1.isEmpty()) {
        return list
    }
    val map2 = buildTooltipOffsets(ar1, map, map1)
    if (map2.isEmpty()) {
        return list
    }
    val list1 = ArrayList<Element>(list.size)
    for (e in list) {
        val as1 = getKey(e)
        val f1 = map2.get(as1)
        val l2 = if (f1 != null) {
            withX(e, getX(e) + f1)
        } else {
            // Fallback to the key before the last dot, e.g. "tip.label" uses the offset of "tip";
            // a key without a dot just looks itself up again and misses.
            val f2 = map2.get(as1.substringBeforeLast('.', as1))
            if (f2 == null) e else withX(e, getX(e) + f2)
        }
        list1.add(l2)
    }
    return list1
}

fun mergeOffsets(
    ar1: LayoutTree,
    map: Map<String, Float>,
    map1: Map<String, Bounds>
): Map<String, Float> {
    // Plain shifts and tooltip offsets in one map; on a shared key the tooltip offset wins,
    // because Map.plus lets the right side override.
    return if (map.isEmpty() && map1.isEmpty()) emptyMap() else map + buildTooltipOffsets(ar1, map, map1)
}

/**
 * ClipPopCommand has no bounds, so all coordinate and size accessors report 0 for it, as for the
 * kinds these rules do not name.
 */
private fun getX(item: Element): Float {
    return when (item) {
        is Element.Rect -> item.bounds.x
        is Element.Box -> item.bounds.x
        is Element.RoundedRect -> item.bounds.x
        is Element.Image -> item.bounds.x
        is Element.Line -> item.bounds.x
        is Element.Gradient -> item.bounds.x
        is Element.Shadow -> item.bounds.x
        is Element.Outline -> item.bounds.x
        is Element.Icon -> item.bounds.x
        is Element.Brush2 -> item.bounds.x
        is Element.TextBlock -> item.bounds.x
        is Element.TextInput -> item.bounds.x
        is Element.BurstNode -> item.bounds.x
        is Element.ClipRectCommand -> item.bounds.x
        is Element.BorderSpec -> item.bounds.x
        is Element.ProgressBar -> item.bounds.x
        is Element.Sprite -> item.bounds.x
        is Element.ClipPopCommand -> 0.0f
        else -> 0.0f
    }
}

private fun getY(item: Element): Float {
    return when (item) {
        is Element.Rect -> item.bounds.y
        is Element.Box -> item.bounds.y
        is Element.RoundedRect -> item.bounds.y
        is Element.Image -> item.bounds.y
        is Element.Line -> item.bounds.y
        is Element.Gradient -> item.bounds.y
        is Element.Shadow -> item.bounds.y
        is Element.Outline -> item.bounds.y
        is Element.Icon -> item.bounds.y
        is Element.Brush2 -> item.bounds.y
        is Element.TextBlock -> item.bounds.y
        is Element.TextInput -> item.bounds.y
        is Element.BurstNode -> item.bounds.y
        is Element.ClipRectCommand -> item.bounds.y
        is Element.BorderSpec -> item.bounds.y
        is Element.ProgressBar -> item.bounds.y
        is Element.Sprite -> item.bounds.y
        is Element.ClipPopCommand -> 0.0f
        else -> 0.0f
    }
}

/**
 * Unlike the other accessors, every kind including ClipPopCommand has a key.
 */
private fun getKey(item: Element): String {
    return when (item) {
        is Element.Rect -> item.key
        is Element.Box -> item.key
        is Element.RoundedRect -> item.key
        is Element.Image -> item.key
        is Element.Line -> item.key
        is Element.Gradient -> item.key
        is Element.Shadow -> item.key
        is Element.Outline -> item.key
        is Element.Icon -> item.key
        is Element.Brush2 -> item.key
        is Element.TextBlock -> item.key
        is Element.TextInput -> item.key
        is Element.BurstNode -> item.key
        is Element.ClipRectCommand -> item.key
        is Element.BorderSpec -> item.key
        is Element.ProgressBar -> item.key
        is Element.Sprite -> item.key
        is Element.ClipPopCommand -> item.key
        else -> item.key
    }
}

private fun getWidth(item: Element): Float {
    return when (item) {
        is Element.Rect -> item.bounds.width
        is Element.Box -> item.bounds.width
        is Element.RoundedRect -> item.bounds.width
        is Element.Image -> item.bounds.width
        is Element.Line -> item.bounds.width
        is Element.Gradient -> item.bounds.width
        is Element.Shadow -> item.bounds.width
        is Element.Outline -> item.bounds.width
        is Element.Icon -> item.bounds.width
        is Element.Brush2 -> item.bounds.width
        is Element.TextBlock -> item.bounds.width
        is Element.TextInput -> item.bounds.width
        is Element.BurstNode -> item.bounds.width
        is Element.ClipRectCommand -> item.bounds.width
        is Element.BorderSpec -> item.bounds.width
        is Element.ProgressBar -> item.bounds.width
        is Element.Sprite -> item.bounds.width
        is Element.ClipPopCommand -> 0.0f
        else -> 0.0f
    }
}

private fun getHeight(item: Element): Float {
    return when (item) {
        is Element.Rect -> item.bounds.height
        is Element.Box -> item.bounds.height
        is Element.RoundedRect -> item.bounds.height
        is Element.Image -> item.bounds.height
        is Element.Line -> item.bounds.height
        is Element.Gradient -> item.bounds.height
        is Element.Shadow -> item.bounds.height
        is Element.Outline -> item.bounds.height
        is Element.Icon -> item.bounds.height
        is Element.Brush2 -> item.bounds.height
        is Element.TextBlock -> item.bounds.height
        is Element.TextInput -> item.bounds.height
        is Element.BurstNode -> item.bounds.height
        is Element.ClipRectCommand -> item.bounds.height
        is Element.BorderSpec -> item.bounds.height
        is Element.ProgressBar -> item.bounds.height
        is Element.Sprite -> item.bounds.height
        is Element.ClipPopCommand -> 0.0f
        else -> 0.0f
    }
}

/**
 * Returns a copy with only x replaced; a ClipPopCommand (or a kind these rules do not name) comes
 * back as the same instance, which callers use as the unchanged signal.
 */
private fun withX(item: Element, x: Float): Element {
    return when (item) {
        is Element.Rect -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.Box -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.RoundedRect -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.Image -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.Line -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.Gradient -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.Shadow -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.Outline -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.Icon -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.Brush2 -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.TextBlock -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.TextInput -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.BurstNode -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.ClipRectCommand -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.BorderSpec -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.ProgressBar -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.Sprite -> item.copy(bounds = item.bounds.copy(x = x))
        is Element.ClipPopCommand -> item
        else -> item
    }
}

private fun withY(item: Element, y: Float): Element {
    return when (item) {
        is Element.Rect -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.Box -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.RoundedRect -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.Image -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.Line -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.Gradient -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.Shadow -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.Outline -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.Icon -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.Brush2 -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.TextBlock -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.TextInput -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.BurstNode -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.ClipRectCommand -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.BorderSpec -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.ProgressBar -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.Sprite -> item.copy(bounds = item.bounds.copy(y = y))
        is Element.ClipPopCommand -> item
        else -> item
    }
}

/**
 * Sets absolute x and y, so callers pass current position plus delta.
 */
private fun moveItemTo(item: Element, x: Float, y: Float): Element {
    return withY(withX(item, x), y)
}

/**
 * Right edge of the text as trimmed by clampOverlayBounds.
 */
private fun measureOverlayExtent(
    overlay: Element.Brush2,
    width: Float
): Float {
    val by1 = clampOverlayBounds(overlay, width)
    return by1.x + by1.width
}

/**
 * Narrows the text element's box to its measured width and places it by alignment, keeping y and
 * height. Example: x=10, width=100, text 40 gives start 40 for Center, 70 for End and 10
 * otherwise, each 40 wide; text wider than the box keeps the full box width.
 */
private fun clampOverlayBounds(overlay: Element.Brush2, width: Float): gg.telvavio.ui.Bounds {
    val min = min(width, overlay.bounds.width)
    val f2 = when (overlay.alignment) {
        LineBreakMode.Center -> overlay.bounds.x + (overlay.bounds.width - min) / 2f
        LineBreakMode.End -> overlay.bounds.x + overlay.bounds.width - min
        else -> overlay.bounds.x
    }
    return overlay.bounds.copy(f2, overlay.bounds.y, min, overlay.bounds.height)
}

/**
 * Records a possibly moved element as the current anchor for its key, in the element map and, for
 * text, the text map. Keys outside set are ignored, so only declared anchors are tracked.
 */
private fun registerItem(
    set: Set<String>,
    map: HashMap<String, Element>,
    map1: HashMap<String, Element.Brush2>,
    l1: Element
) {
    val itemKey = getKey(l1)
    if (itemKey in set) {
        map[itemKey] = l1
        if (l1 is Element.Brush2) {
            map1[l1.key] = l1
        }
    }
}

/**
 * Gives the item and every descendant the same offset, depth first; a later write for the same key
 * replaces an earlier one.
 */
private fun putOffsetRecursive(map: MutableMap<String, Float>, itemSpec: ItemSpec, f1: Float) {
    map[itemSpec.key] = f1
    for (itemSpec2 in itemSpec.children) {
        putOffsetRecursive(map, itemSpec2, f1)
    }
}
