/*
 * Builds lookup tables over a list of elements, keyed by spec id. They cover elements by id, each
 * child's owning parent, elements needing deferred layout, text-reference positions and
 * placeholder animations.
 */
package gg.telvavio.ui

class NodeIndex(list: List<Element>) {
    /**
     * When ids repeat, the later element wins.
     */
    val nodesById: Map<String, Element> = list.associateBy { it.spec.id }

    /**
     * Children whose id is not in the list are skipped. A child listed under several parents maps
     * to the last parent visited.
     */
    val ownerById: Map<String, String> = HashMap<String, String>().apply {
        nodesById.values.forEach { node ->
            node.spec.children.forEach { ref ->
                if (ref.id in nodesById) this[ref.id] = node.spec.id
            }
        }
    }

    val deferredNodes: List<Element> = nodesById.values.filter { node ->
        val st = node.spec.geometry
        st.sizeBinding != null || st.positionBinding != null ||
            node.props.anchorId != null ||
            node.isGridSlot() ||
            st.dimensions.any { it.measureRef != null }
    }

    /**
     * Holds positions in the original list, not ids, so indices stay valid only for that list.
     */
    val boundIndices: IntArray = list.indices.filter { i ->
        val c = list[i].spec; isTextRef(c.textBinding) || isTextRef(c.labelBinding)
    }.toIntArray()

    // Non-static skeletons and progress bars without a non-negative value get a placeholder animation.
    val placeholderModes: Map<String, ShimmerAnimator.ShimmerTarget> = buildMap {
        list.forEach { node ->
            if (node.spec.kind == WidgetKind.Skeleton && !node.props.isStatic) {
                put(node.spec.id, ShimmerAnimator.ShimmerTarget.Skeleton)
                // A skeleton never goes on to the progress check.
                return@forEach
            }
            // The negated comparison also matches NaN, so a NaN progress gets the shimmer too.
            if (node.spec.kind == WidgetKind.ProgressBar && (node.sliderValue == null || !(node.sliderValue >= 0f))) {
                put(node.spec.id, ShimmerAnimator.ShimmerTarget.Progress)
            }
        }
    }
}

private fun Element.isGridSlotFrame(): Boolean {
    return attribute.id.startsWith("cosmetics-workspace-customizer-grid-slot-")
            && attribute.id.endsWith("-frame")
            && props.widget === Widget.Card
}

/** Whether this element is a grid-slot frame card. */
fun Element.isGridSlot(): Boolean = isGridSlotFrame()
