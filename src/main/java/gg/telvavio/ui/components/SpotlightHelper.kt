/*
 * Builds the boolean binding keys and value maps that drive spotlight cards, selector buttons and
 * tiles, and reads an ItemGrid to find spotlight ids and a trending "next" target. The key-builder
 * functions and the map builders share one key format, so each map fills exactly the keys those
 * bindings read. collectSpotlightIds and filterUnboundIds work together on "bound.mods.spotlight."
 * binding keys. findNextTarget returns a target only after hasViewportFit confirms the trending
 * viewport is large enough on screen.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.FacetValue as BindingValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.LayoutNode as ItemGrid
import gg.telvavio.ui.WidgetKind as NodeKind
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Attribute as UiNode
import kotlin.math.max
import kotlin.math.min

object SpotlightHelper {
    private const val TRENDING_PREFIX = "-spotlight-trending-"
    private const val TRENDING_NEXT_PREFIX = "${TRENDING_PREFIX}next-"
    private const val TRENDING_VIEWPORT_SUFFIX = "${TRENDING_PREFIX}viewport"
    private const val BOUND_SPOTLIGHT_PREFIX = "bound.mods.spotlight."
    private const val BOUND_SPOTLIGHT_PREFIX_LENGTH = BOUND_SPOTLIGHT_PREFIX.length

    fun buildCacheKey(keys: List<String>): String {
        // Joins with "|", masks the hash to unsigned 32 bits and writes it in base 36, giving "s"
        // plus at most 7 characters; ["a|b"] and ["a", "b"] give the same key.
        return "s${keys.joinToString("|").hashCode().toLong().and(0xffff_ffffL).toString(36)}"
    }

    fun trendingKey(spotlightId: String): String =
        "${BOUND_SPOTLIGHT_PREFIX}${spotlightId}.trending"

    fun friendsKey(spotlightId: String): String =
        "${BOUND_SPOTLIGHT_PREFIX}${spotlightId}.friends"

    /**
     * Defaults match createSpotMap with active index 0: slot 0 is spot, every other slot is
     * compact.
     */
    fun spotBinding(prefix: String, slotIndex: Int): TextValue<Boolean> =
        TextValue.binding("${prefix}.${slotIndex}.spot", slotIndex == 0)

    fun compactBinding(prefix: String, slotIndex: Int): TextValue<Boolean> =
        TextValue.binding("${prefix}.${slotIndex}.compact", slotIndex != 0)

    fun clampIndex(
        cardCount: Int,
        visibleCount: Int,
        currentStart: Int,
    ): Int {
        // currentStart is one-based; e.g. 10 cards, 3 visible, currentStart 9 gives start 8,
        // clamped to maxStart 7, and currentStart 0 gives 0.
        val start = currentStart - 1
        val maxStart = (cardCount - visibleCount).coerceAtLeast(0)
        return start.coerceIn(0, maxStart)
    }

    fun createSpotMap(
        prefix: String,
        cardCount: Int,
        activeIndex: Int,
    ): Map<String, BindingValue> {
        if (cardCount <= 0) return emptyMap()
        // Wraps the active index (also negative ones) into 0 until cardCount.
        val normalized = ((activeIndex % cardCount) + cardCount) % cardCount
        val indexed = LinkedHashMap<String, BindingValue>()
        for (i in 0 until cardCount) {
            // Every card gets both keys and exactly one card is spot; e.g. 3 cards and activeIndex
            // -1 give ((-1 % 3) + 3) % 3 = 2.
            indexed["${prefix}.${i}.spot"] = BindingValue.BooleanValue(i == normalized)
            indexed["${prefix}.${i}.compact"] = BindingValue.BooleanValue(i != normalized)
        }
        return indexed
    }

    fun onBinding(prefix: String, slotIndex: Int): TextValue<Boolean> =
        TextValue.binding("${prefix}.${slotIndex}.on", false)

    fun offBinding(prefix: String, slotIndex: Int): TextValue<Boolean> =
        TextValue.binding("${prefix}.${slotIndex}.off", true)

    /**
     * The ".tile." segment keeps tile keys apart from the per-selector on/off keys of the same
     * index.
     */
    fun dimBinding(prefix: String, slotIndex: Int): TextValue<Boolean> =
        TextValue.binding("${prefix}.tile.${slotIndex}.dim", false)

    fun createSelectionMap(
        prefix: String,
        selectorLabels: List<String>,
        slotSupportedSelectors: List<Set<String>>,
        activeSelector: Int?,
    ): Map<String, BindingValue> {
        val indexed = LinkedHashMap<String, BindingValue>()
        for (i in selectorLabels.indices) {
            // A null activeSelector turns every selector off, matching the onBinding and
            // offBinding defaults.
            indexed["${prefix}.${i}.on"] = BindingValue.BooleanValue(i == activeSelector)
            indexed["${prefix}.${i}.off"] = BindingValue.BooleanValue(i != activeSelector)
        }
        // An out-of-range index yields no active label, so no tile is dimmed, although on/off
        // still compare the raw index.
        val active = activeSelector?.let { selectorLabels.getOrNull(it) }
        for (i in slotSupportedSelectors.indices) {
            // A tile dims only when a selector is active and that tile's supported set lacks its
            // label.
            indexed["${prefix}.tile.${i}.dim"] = BindingValue.BooleanValue(
                active != null && active !in slotSupportedSelectors[i],
            )
        }
        return indexed
    }

    fun findNextTarget(grid: ItemGrid): Icon2? {
        // Takes the first visible element whose id contains the next prefix; its icon may still be
        // null.
        if (!hasViewportFit(grid)) return null
        return grid.elements.firstOrNull { element ->
            element.isVisible && element.node.id.contains(TRENDING_NEXT_PREFIX)
        }?.node?.icon
    }

    fun isTrendingId(id: String?): Boolean = id?.contains(TRENDING_PREFIX) == true

    fun filterUnboundIds(ids: Set<String>, bound: Set<String>): Set<String> {
        // Returns a new set of prefixed ids whose spotlight id is not already bound.
        return ids.filterTo(HashSet()) { id ->
            id.startsWith(BOUND_SPOTLIGHT_PREFIX) && extractSpotlightId(id) !in bound
        }
    }

    fun collectSpotlightIds(grid: ItemGrid): Set<String>? {
        val ids = HashSet<String>()
        var hasSpotlights = false
        for (element in grid.elements) {
            val bindings = element.node.icon?.bindings ?: continue
            for (key in bindings.keys) {
                if (key.startsWith(BOUND_SPOTLIGHT_PREFIX)) {
                    hasSpotlights = true
                    ids.add(extractSpotlightId(key))
                }
            }
        }
        // Null means no spotlight key was seen; otherwise the set is never empty.
        return if (hasSpotlights) ids else null
    }

    private fun extractSpotlightId(key: String): String =
        key.substring(BOUND_SPOTLIGHT_PREFIX_LENGTH).substringBefore('.')

    // True when the visible trending viewport, clipped by the screen and by every
    // collapsed or scrolling ancestor, still spans at least 48 units each way.
    fun hasViewportFit(grid: ItemGrid): Boolean {
        val viewport = grid.elements.firstOrNull { element ->
            element.isVisible && element.node.id.endsWith(TRENDING_VIEWPORT_SUFFIX)
        } ?: return false

        var left = viewport.rect.left.coerceAtLeast(0f)
        var top = viewport.rect.top.coerceAtLeast(0f)
        var right = (viewport.rect.left + viewport.rect.width).coerceAtMost(grid.viewport.width)
        var bottom = (viewport.rect.top + viewport.rect.height).coerceAtMost(grid.viewport.height)

        // The path is searched from the selected element's node; if that node is missing or the
        // viewport is not beneath it, there is no fit.
        val entry = grid.elementAt(grid.selectedIndex)?.node
        val path = if (entry != null) findPathTo(entry, viewport.node.id) else return false
        if (path == null) return false

        for (ancestor in path) {
            // Only collapsed, scrollable or Scroll-kind ancestors clip; the path holds ancestors
            // only, not the viewport itself.
            if (!ancestor.layout.isCollapsed && !ancestor.scroll.isScrollable && ancestor.kind != NodeKind.Scroll) {
                continue
            }
            val rect = grid.elementById(ancestor.id)?.rect ?: continue
            left = max(left, rect.left)
            top = max(top, rect.top)
            right = min(right, rect.left + rect.width)
            bottom = min(bottom, rect.top + rect.height)
        }
        // E.g. a clipped area 50 wide and 40 high fails.
        return right - left >= 48f && bottom - top >= 48f
    }

    private fun findPathTo(node: UiNode, id: String): List<UiNode>? {
        // Depth-first in child order; returns the nodes from this node down to the target's
        // parent, or null if the id is absent.
        if (node.id == id) return emptyList()
        for (child in node.children) {
            val childPath = findPathTo(child, id) ?: continue
            return listOf(node) + childPath
        }
        return null
    }
}
