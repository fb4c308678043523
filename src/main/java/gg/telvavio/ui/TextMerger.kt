/*
 * Checks whether the texts of keyed layout widgets can be copied into a theme rule's label items,
 * and rewrites those items if so. The key loop checks both trees and records matching text pairs.
 * The overlay loop turns each label item tied to a key into an override and aborts on any
 * conflict. Rebuild then applies the overrides to both the layers and the overlays.
 */
package gg.telvavio.ui

/**
 * Text-only merge between [layout] and the root of [rule], addressed by [keys].
 *
 * Null when the merge isn't applicable: empty [keys], a key missing from either tree, a
 * non-text widget, an override or note present, an emptiness change, or an overlay item
 * referencing a key that isn't a label holding the [layout] text without extra. Otherwise
 * a [MergeResult] whose rule has those labels' text runs set to the rule root's text, or
 * the original rule with `changes == 0` when no item references the keys.
 */
fun mergeTexts(rule: ThemeRule, layout: LayoutNode, keys: Set<String>): MergeResult? {
    if (keys.isEmpty()) return null

    // Both maps end up with exactly the same key set, so the getValue call below can never throw.
    val layoutTexts = HashMap<String, String>(keys.size * 2)
    val themeTexts = HashMap<String, String>(keys.size * 2)
    for (key in keys) {
        val layoutNode = layout.findChild(key) ?: return null
        val themeNode = rule.root.findChild(key) ?: return null

        if (layoutNode.attribute.kind != WidgetKind.Text || themeNode.attribute.kind != WidgetKind.Text) return null
        if (layoutNode.override != null || themeNode.override != null) return null
        if (layoutNode.props.metadata.note != null || themeNode.props.metadata.note != null) return null

        val lt = layoutNode.text ?: return null
        val tt = themeNode.text ?: return null
        // Both texts must be blank or both non-blank: layout "" against theme "Hi" returns null.
        if (lt.isBlank() != tt.isBlank()) return null

        layoutTexts[key] = lt
        themeTexts[key] = tt
    }

    val overrides = HashMap<String, String>()
    for (item in rule.overlays) {
        // An item reaches a key only through its named style's groupKey, so items without a style
        // entry are skipped.
        val ref = rule.namedStyles[item.label] ?: continue
        val groupKey = ref.groupKey ?: continue
        val layoutText = layoutTexts[groupKey] ?: continue
        when (item) {
            is Item.Label -> {
                if (item.text != layoutText || item.extra != null) return null
                // Overrides are keyed by label, so rebuild rewrites every Label item with this
                // name, in layers as well as overlays.
                overrides[item.label] = themeTexts.getValue(groupKey)
            }
            is Item.Image, is Item.Spacer -> return null // a text widget styled as a non-text item is structural
            else -> {}
        }
    }
    if (overrides.isEmpty()) return MergeResult(rule, 0)

    var changes = 0
    fun rebuild(items: List<Item>, countChanges: Boolean) = buildList(items.size) {
        for (item in items) {
            if (item is Item.Label) {
                val replacement = overrides[item.label]
                if (replacement != null) {
                    // Only the layers pass counts changes. For example, two layer labels named
                    // after a "Hello"→"Bonjour" override give changes == 2.
                    if (countChanges) changes++
                    add(item.copy(text = replacement))
                    continue
                }
            }
            add(item)
        }
    }
    val layers = rebuild(rule.layers, true)
    // When overlays is the same list object as layers, the rebuilt layers list is reused so the
    // result keeps that sharing.
    val overlays = if (rule.overlays === rule.layers) layers else rebuild(rule.overlays, false)
    return MergeResult(ThemeRule(rule.root, layers, rule.namedStyles, overlays), changes)
}
