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
 * snapshot.primary are tracked as anchors; an anchor that appears earlier in the list is seen at
 * its new position, and one that appears later is seen at its original position. Returns the same
 * list instance when no rule fired and no ".hover" key exists.
 */
fun applyLayoutRules(list: List<Element>, tree: LayoutTree, measurer: TextMeasurer2, snapshot: LayoutSnapshot, textShift: ((String) -> Float)?): List<Element> {
    if (snapshot.byName.isEmpty()) {
        return list
    }
    // Anchors are prefilled from the original list so an element can anchor to one that comes
    // after it; registerItem later overwrites entries with moved copies.
    val anchorKeys = snapshot.primary
    val textAnchors = HashMap<String, Element.Brush2>()
    val anchors = HashMap<String, Element>()
    for (element in list) {
        val key = getKey(element)
        if (anchorKeys.contains(key)) {
            anchors[key] = element
            if (element is Element.Brush2) {
                textAnchors[key] = element
            }
        }
    }
    var changed = false
    val result = ArrayList<Element>(list.size)
    for (element in list) {
        val key = getKey(element)
        val rule = snapshot.byName.get(key)
        // The anchor rules are tried in order; the first one that yields a placement wins
        val placed: Element = run resolve@{
            // Elements without a rule keep their place but are still re-registered, so anchor
            // lookups point at the instance that ends up in the output.
            if (rule == null) {
                if (anchorKeys.contains(key) && tree.find(key) != null) {
                    registerItem(anchorKeys, anchors, textAnchors, element)
                }
                return@resolve element
            }
            // Left rule: centres the target text's measured width inside a tree node's bounds,
            // narrowed by the two paddings and a further 16 units. It needs both the node's bounds
            // and the target text element; if either is missing, the next rule is tried.
            val leftAnchor = rule.anchorLeft
            if (leftAnchor != null) {
                var moved: Element? = null
                val node = tree.find(leftAnchor)
                val nodeBounds = node?.bounds
                if (nodeBounds != null) {
                    val anchorText = textAnchors.get(rule.anchorLeftTarget)
                    if (anchorText != null) {
                        // The optional textShift gives an extra x shift per text key; zero
                        // leaves the bounds untouched.
                        val shift = if (textShift != null) textShift.invoke(anchorText.key) else 0.0f
                        val shiftedBounds = if (shift == 0.0f) nodeBounds else nodeBounds.copy(x = nodeBounds.x + shift)
                        val padLeft = rule.padLeft
                        val padRight = rule.padRight
                        // Example: bounds x=100, width=200, padLeft=10, padRight=10 give room 164;
                        // a text 80 wide gives centredX = 100 + (200−20−80)/2 = 150. A text
                        // wider than the room is clamped to 164, and the room never drops below 1.
                        val room = (shiftedBounds.width - padLeft - padRight - 16f).coerceAtLeast(1.0f)
                        val clampedWidth = measurer.measureWidth(anchorText.font, anchorText.key, anchorText.textStyle).coerceIn(0.0f, room)
                        val centredX = shiftedBounds.x + (shiftedBounds.width - padLeft - padRight - clampedWidth) / 2f
                        // When the element is the target text itself it goes to centredX +
                        // padLeft (160 in the example above); any other element goes to centredX.
                        moved = if (element is Element.Brush2 && element.key == anchorText.key) {
                            // Right-to-left text aligned to the start is flipped to end alignment
                            element.copy(
                                bounds = element.bounds.copy(x = centredX + padLeft),
                                alignment = if (element.direction == ColorSpec.RightToLeft && element.alignment == LineBreakMode.Start) LineBreakMode.End else element.alignment
                            )
                        } else {
                            withX(element, centredX)
                        }
                    }
                }
                if (moved != null) {
                    // Marked as changed even if the new x equals the old one.
                    changed = true
                    registerItem(anchorKeys, anchors, textAnchors, moved)
                    return@resolve moved
                }
            }
            val rightAnchor = rule.anchorRight
            if (rightAnchor != null) {
                // Right rule: places the element so that it ends gapRight before the point that
                // lies one measured text width left of the anchor text's right edge. Example:
                // anchor x=50, width=200, text 60, gap 4, element width 20 gives x = 250−60−4−20 =
                // 166.
                val anchorText = textAnchors.get(rightAnchor)
                var moved: Element? = null
                if (anchorText != null) {
                    val textWidth = measurer.measureWidth(anchorText.font, anchorText.key, anchorText.textStyle)
                    moved = withX(element, (anchorText.bounds.x + anchorText.bounds.width) - textWidth - rule.gapRight - getWidth(element))
                }
                if (moved != null) {
                    // withX returns a new copy for every kind except ClipPopCommand, so this
                    // identity test is only false for that kind.
                    if (moved !== element) {
                        changed = true
                        registerItem(anchorKeys, anchors, textAnchors, moved)
                    }
                    return@resolve moved
                }
            }
            // Below rule: finds the right edge of the anchor and puts the element there plus
            // offsetAdjust. The edge comes from the measured text extent when the anchor is text,
            // else from a Box element's bounds, else from the tree node's bounds; with none of
            // these, the Above rule is tried.
            val belowAnchor = rule.anchorBelow
            if (belowAnchor != null) {
                val anchorText = textAnchors.get(belowAnchor)
                val anchor = anchors.get(belowAnchor)
                val anchorBox: Element.Box? = if (anchor is Element.Box) anchor else null
                var edge: Float? = null
                var moved: Element? = null
                if (anchorText != null) {
                    edge = measureOverlayExtent(anchorText, measurer.measureWidth(anchorText.font, anchorText.key, anchorText.textStyle))
                } else {
                    if (anchorBox != null) {
                        edge = getX(anchorBox) + getWidth(anchorBox)
                    } else {
                        val node = tree.find(belowAnchor)
                        val nodeBounds = node?.bounds
                        if (nodeBounds != null) {
                            edge = nodeBounds.x + nodeBounds.width
                        } else {
                            edge = null
                        }
                    }
                }
                if (edge != null) {
                    val atEdge = withX(element, edge + rule.offsetAdjust)
                    // With centerOnAnchor, y is also set: for a text anchor from its y plus the
                    // value measureWithDefault returns, minus half the element's height; for a Box
                    // it is centred on the box's vertical middle. If that value is null, or the
                    // anchor is only a tree node, y is left alone.
                    if (!rule.centerOnAnchor) {
                        moved = atEdge
                    } else if (anchorText != null) {
                        val baseline = measurer.measureWithDefault(anchorText.font, anchorText.key, anchorText.textStyle)
                        if (baseline != null) {
                            moved = withY(atEdge, anchorText.bounds.y + baseline - getHeight(atEdge) / 2f)
                        } else {
                            moved = atEdge
                        }
                    } else if (anchorBox != null) {
                        val boxBounds = anchorBox.bounds
                        moved = withY(atEdge, (boxBounds.y + boxBounds.height / 2f) - getHeight(atEdge) / 2f)
                    } else {
                        moved = atEdge
                    }
                }
                if (moved != null) {
                    if (moved !== element) {
                        changed = true
                        registerItem(anchorKeys, anchors, textAnchors, moved)
                    }
                    return@resolve moved
                }
            }
            val aboveAnchor = rule.anchorAbove
            if (aboveAnchor != null) {
                val anchorText = textAnchors.get(aboveAnchor)
                var moved: Element? = null
                if (anchorText != null) {
                    // Above rule: sets only y, from the text anchor's y plus measureWithDefault
                    // minus half this element's height; no text anchor or a null measure keeps the
                    // element as it is.
                    val baseline = measurer.measureWithDefault(anchorText.font, anchorText.key, anchorText.textStyle)
                    if (baseline != null) {
                        moved = withY(element, anchorText.bounds.y + baseline - getHeight(element) / 2f)
                    }
                }
                if (moved != null) {
                    if (moved != element) {
                        changed = true
                        registerItem(anchorKeys, anchors, textAnchors, moved)
                    }
                    moved
                } else {
                    registerItem(anchorKeys, anchors, textAnchors, element)
                    element
                }
            } else {
                registerItem(anchorKeys, anchors, textAnchors, element)
                element
            }
        }
        result.add(placed)
    }
    // Even with no rule moves, a ".hover" key forces the follow-up passes.
    val hasHover = list.any { getKey(it).endsWith(".hover") }
    if (!changed && !hasHover) {
        return list
    }
    // Shifts are applied to the rule output; the original list serves as the baseline for deltas,
    // first for companions and then for emoji chips.
    return applyEmojiChipShifts(applyAnchoredShifts(result, list, result, tree, snapshot, measurer), list)
}

/**
 * adjusted is the list being adjusted, baseline the baseline and ruleOutput the rule output;
 * from applyLayoutRules, adjusted and ruleOutput are the same list. Delta per base key is new
 * position minus baseline position. Keys that ends up unmoved but whose rule anchors below a
 * text in the new list get an x-only delta against their tree bounds. Each companion key then
 * shifts by its base key's delta.
 */
private fun applyAnchoredShifts(adjusted: List<Element>, baseline: List<Element>, ruleOutput: List<Element>, tree: LayoutTree, snapshot: LayoutSnapshot, measurer: TextMeasurer2): List<Element> {
    if (baseline.none { endsWithSuffix(getKey(it)) }) {
        return adjusted
    }
    val baselineByKey = LinkedHashMap<String, Element>()
    // With duplicate keys, the later item wins in both maps.
    for (item in baseline) {
        baselineByKey[getKey(item)] = item
    }
    val outputByKey = LinkedHashMap<String, Element>()
    for (item in ruleOutput) {
        outputByKey[getKey(item)] = item
    }
    val deltas = LinkedHashMap<String, Pair<Float, Float>>()
    // Companion keys are skipped here; only base keys produce deltas.
    for ((key, before) in baselineByKey) {
        if (!endsWithSuffix(key)) {
            val output = outputByKey.get(key)
            if (output == null) {
                continue
            }
            val dx = getX(output) - getX(before)
            val dy = getY(output) - getY(before)
            if (dx != 0.0f || dy != 0.0f) {
                deltas[key] = dx to dy
            }
        }
    }
    // Covers rule keys with no list delta, e.g. where the tree node itself is not drawn as an
    // element.
    for ((key, rule) in snapshot.byName) {
        if (!deltas.containsKey(key)) {
            if (tree.find(key) == null) {
                continue
            }
            val belowAnchor = rule.anchorBelow
            if (belowAnchor == null) {
                continue
            }
            val anchorText = outputByKey.get(belowAnchor)
            if (!(anchorText is Element.Brush2)) {
                continue
            }
            val edge = measureOverlayExtent(anchorText, measurer.measureWidth(anchorText.font, anchorText.key, anchorText.textStyle))
            val node = tree.find(key)
            val nodeBounds = node?.bounds
            if (nodeBounds == null) {
                continue
            }
            // Example: text extent 120, offsetAdjust 4, tree x 110 gives an x shift of 14.
            val shift = edge + rule.offsetAdjust - nodeBounds.x
            if (shift != 0.0f) {
                deltas[key] = shift to 0.0f
            }
        }
    }
    if (deltas.isEmpty()) {
        return adjusted
    }
    val result = ArrayList<Element>(adjusted.size)
    for (item in adjusted) {
        val itemKey = getKey(item)
        val suffix = suffixes.firstOrNull { itemKey.endsWith(it) }
        result.add(if (suffix != null) {
            // Example: "btn.hover" with "btn" moved by (12, 0) gets x + 12.
            val baseKey = itemKey.removeSuffix(suffix)
            val delta = deltas.get(baseKey)
            if (delta == null) item else moveItemTo(item, getX(item) + delta.first, getY(item) + delta.second)
        } else item)
    }
    return result
}

/**
 * True when the key ends with ".hover" or ".border".
 */
private fun endsWithSuffix(str: String): Boolean {
    return suffixes.any { str.endsWith(it) }
}

/**
 * Moves each BorderSpec whose key ends with ".emoji-chip" by the delta of the BurstNode whose key
 * is that base key. adjusted and baseline are paired by index, so baseline must be at least as
 * long as adjusted; deltas come only where both sides at an index are BurstNode.
 */
private fun applyEmojiChipShifts(adjusted: List<Element>, baseline: List<Element>): List<Element> {
    if (adjusted.none { it is Element.BorderSpec && it.key.endsWith(".emoji-chip") }) {
        return adjusted
    }
    val deltas = HashMap<String, Pair<Float, Float>>()
    for (i in 0 until adjusted.size) {
        val before = baseline[i]
        if (before !is Element.BurstNode) {
            continue
        }
        val after = adjusted[i]
        if (after !is Element.BurstNode) {
            continue
        } else {
            val dx = after.bounds.x - before.bounds.x
            val dy = after.bounds.y - before.bounds.y
            if (dx != 0.0f || dy != 0.0f) {
                deltas[after.key] = dx to dy
            }
        }
    }
    if (deltas.isEmpty()) {
        return adjusted
    }
    val result = ArrayList<Element>(adjusted.size)
    for (item in adjusted) {
        result.add(if (item is Element.BorderSpec && item.key.endsWith(".emoji-chip")) {
            // Example: "r1.emoji-chip" follows the BurstNode "r1"; a chip whose base key did not
            // move stays put.
            val delta = deltas.get(item.key.removeSuffix(".emoji-chip"))
            if (delta == null) item else item.copy(bounds = item.bounds.copy(x = item.bounds.x + delta.first, y = item.bounds.y + delta.second))
        } else item)
    }
    return result
}

/**
 * before is the before state and after the after state. Keys in the snapshot's secondary set
 * present in both get an x shift (after minus before) when it is non-zero, and text elements
 * among them also get their trimmed text bounds, even with no shift. With a measurer, indexed
 * items that are neither shifted nor in the tertiary set get an x shift from a below-anchor text
 * in after. Without a measurer only direct differences are returned.
 */
fun computeShifts(
    before: List<Element>,
    after: List<Element>,
    tree: LayoutTree,
    measurer: TextMeasurer2?,
    snapshot: LayoutSnapshot
): ShiftResult {
    // A snapshot built for another tree is rebuilt from tree, so indices refer to tree.flags.
    val ownSnapshot = if (snapshot.isOwnedBy(tree)) snapshot else LayoutSnapshot.Factory.of(tree)
    if (ownSnapshot.indices.isEmpty()) {
        return ShiftResult.empty
    }
    val secondary = ownSnapshot.secondary
    val tertiary = ownSnapshot.tertiary
    val beforeByKey = HashMap<String, Element>()
    for (item in before) {
        val key = getKey(item)
        if (secondary.contains(key)) {
            beforeByKey.put(key, item)
        }
    }
    val tertiaryByKey = HashMap<String, Element>()
    for (item in after) {
        val key = getKey(item)
        if (tertiary.contains(key)) {
            tertiaryByKey.put(key, item)
        }
    }
    val shifts = LinkedHashMap<String, Float>()
    val textBounds = LinkedHashMap<String, Bounds>()
    for (element in after) {
        val key = getKey(element)
        if (secondary.contains(key)) {
            val previous = beforeByKey.get(key) ?: continue
            val dx = getX(element) - getX(previous)
            if (dx != 0.0f) {
                shifts.put(key, dx)
            }
            if (element is Element.Brush2 && measurer != null) {
                val textWidth = measurer.measureWidth(element.font, element.key, element.textStyle)
                // Bounds are narrowed to the measured width according to alignment, see
                // clampOverlayBounds.
                textBounds.put(key, clampOverlayBounds(element, textWidth))
            }
        }
    }
    if (measurer != null) {
        val flags = tree.flags
        for (index in ownSnapshot.indices) {
            val node: LayoutFlags = flags[index]
            val meta: ItemMeta = node.spec.meta
            if (!shifts.containsKey(node.spec.key) && !tertiaryByKey.containsKey(node.spec.key)) {
                val belowAnchor: String? = meta.anchorBelow
                if (belowAnchor == null) {
                    continue
                }
                val anchorText: Element? = tertiaryByKey.get(belowAnchor)
                if (!(anchorText is Element.Brush2)) {
                    continue
                }
                val shift: Float =
                    measureOverlayExtent(anchorText, measurer.measureWidth(anchorText.font, anchorText.key, anchorText.textStyle)) + meta.offsetAdjust - node.bounds.x
                if (shift != 0.0f) {
                    shifts.put(node.spec.key, shift)
                }
            }
        }
    }
    return if (shifts.isEmpty() && textBounds.isEmpty()) ShiftResult.empty else ShiftResult(shifts, textBounds)
}

/**
 * Builds an x offset for every visible tooltip item and, via putOffsetRecursive, all its
 * descendants. With trimmed text bounds for the anchor, the offset centres the tooltip's "-box"
 * node (or the tooltip itself) on the text's middle, passed through clampToScreen, minus the box x
 * and the x that placeTooltip gives for the anchor's tree bounds. Without them the anchor's plain
 * shift from shifts is reused; with neither, the tooltip is skipped.
 */
private fun buildTooltipOffsets(tree: LayoutTree, shifts: Map<String, Float>, textBounds: Map<String, gg.telvavio.ui.Bounds>): Map<String, Float> {
    val offsets = LinkedHashMap<String, Float>()
    for (tooltip in tree.flags) {
        if (tooltip.spec.kind != CardId.Tooltip) {
            continue
        }
        else if (tooltip.meta.isHidden) {
            continue
        } else {
            val anchorKey: String? = tooltip.spec.anchor
            val anchorBounds: gg.telvavio.ui.Bounds? = textBounds[anchorKey]
            val offset: Float
            if (anchorBounds != null) {
                val box = tree.find(tooltip.spec.key + "-box")
                val boxBounds = box?.bounds ?: tooltip.bounds
                val centreX = anchorBounds.x + anchorBounds.width / 2.0f
                val boxX = boxBounds.x
                val placedX: Float
                if (anchorKey != null) {
                    val anchorNode = tree.find(anchorKey)
                    val anchorNodeBounds = anchorNode?.bounds
                    if (anchorNodeBounds != null) {
                        placedX = OverlapResolver.avoidOverlap(boxBounds.x, boxBounds.y, boxBounds.width, boxBounds.height, anchorNodeBounds.x, anchorNodeBounds.y, anchorNodeBounds.width, anchorNodeBounds.height, tree.viewport.x, tree.viewport.y).x
                    } else {
                        placedX = 0.0f
                    }
                } else {
                    placedX = 0.0f
                }
                // Example: text x=100, width=40 gives centre 120; a box 60 wide wants left 90. If
                // clampToScreen returns 90 and the box sits at x=80 with placedX=0, the offset is
                // 10.
                offset = OverlapResolver.clampToBounds(centreX - boxBounds.width / 2.0f, boxBounds.width, tree.viewport.x) - (boxX + placedX)
            } else {
                offset = shifts[anchorKey] ?: continue
            }
            if (offset != 0.0f) {
                // Zero offsets are not stored, so children keep no entry either.
                putOffsetRecursive(offsets, tooltip.spec, offset)
            }
        }
    }
    return offsets
}

/**
 * Shifts elements horizontally by tooltip offsets derived from a computeShifts result; only x
 * changes. Returns the input list when there are no inputs or no non-zero tooltip offsets.
 */
fun applyOffsets(
    list: List<Element>,
    tree: LayoutTree,
    shifts: Map<String, Float>,
    textBounds: Map<String, Bounds>
): List<Element> {
    if (shifts.isEmpty() && textBounds.isEmpty()) {
        return list
    }
    val offsets = buildTooltipOffsets(tree, shifts, textBounds)
    if (offsets.isEmpty()) {
        return list
    }
    val result = ArrayList<Element>(list.size)
    for (element in list) {
        val key = getKey(element)
        val offset = offsets.get(key)
        val placed = if (offset != null) {
            withX(element, getX(element) + offset)
        } else {
            // Fallback to the key before the last dot, e.g. "tip.label" uses the offset of "tip";
            // a key without a dot just looks itself up again and misses.
            val parentOffset = offsets.get(key.substringBeforeLast('.', key))
            if (parentOffset == null) element else withX(element, getX(element) + parentOffset)
        }
        result.add(placed)
    }
    return result
}

fun mergeOffsets(
    tree: LayoutTree,
    shifts: Map<String, Float>,
    textBounds: Map<String, Bounds>
): Map<String, Float> {
    // Plain shifts and tooltip offsets in one map; on a shared key the tooltip offset wins,
    // because Map.plus lets the right side override.
    return if (shifts.isEmpty() && textBounds.isEmpty()) emptyMap() else shifts + buildTooltipOffsets(tree, shifts, textBounds)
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
    val trimmed = clampOverlayBounds(overlay, width)
    return trimmed.x + trimmed.width
}

/**
 * Narrows the text element's box to its measured width and places it by alignment, keeping y and
 * height. Example: x=10, width=100, text 40 gives start 40 for Center, 70 for End and 10
 * otherwise, each 40 wide; text wider than the box keeps the full box width.
 */
private fun clampOverlayBounds(overlay: Element.Brush2, width: Float): gg.telvavio.ui.Bounds {
    val min = min(width, overlay.bounds.width)
    val x = when (overlay.alignment) {
        LineBreakMode.Center -> overlay.bounds.x + (overlay.bounds.width - min) / 2f
        LineBreakMode.End -> overlay.bounds.x + overlay.bounds.width - min
        else -> overlay.bounds.x
    }
    return overlay.bounds.copy(x, overlay.bounds.y, min, overlay.bounds.height)
}

/**
 * Records a possibly moved element as the current anchor for its key, in the element map and, for
 * text, the text map. Keys outside anchorKeys are ignored, so only declared anchors are tracked.
 */
private fun registerItem(
    anchorKeys: Set<String>,
    anchors: HashMap<String, Element>,
    textAnchors: HashMap<String, Element.Brush2>,
    element: Element
) {
    val itemKey = getKey(element)
    if (itemKey in anchorKeys) {
        anchors[itemKey] = element
        if (element is Element.Brush2) {
            textAnchors[element.key] = element
        }
    }
}

/**
 * Gives the item and every descendant the same offset, depth first; a later write for the same key
 * replaces an earlier one.
 */
private fun putOffsetRecursive(offsets: MutableMap<String, Float>, item: ItemSpec, offset: Float) {
    offsets[item.key] = offset
    for (child in item.children) {
        putOffsetRecursive(offsets, child, offset)
    }
}
