/*
 * Resolves a drop target by checking that the node hit under the pointer and the target found at
 * that point agree on a drop zone.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Finder
import gg.telvavio.ui.LayoutTree
import gg.telvavio.ui.idAt
import gg.telvavio.ui.targetIdAt

// Returns the id of the node under the pointer that has a drop zone, provided the target found at
// the same point belongs to that zone directly or lists it among its drop targets.
fun resolveTarget(finder: Finder, layout: LayoutTree, x: Float, y: Float): String? {
    // A missing hit, node or zone ends the lookup with null.
    val topId = finder.idAt(layout, x, y) ?: return null
    val topDropFlag = layout.findChild(topId) ?: return null
    val dropZone = topDropFlag.dropZone ?: return null
    val candidate = finder.targetIdAt(layout, x, y) ?: return null
    val candidateFlag = layout.findChild(candidate) ?: return null
    return if (
        candidateFlag.dropZone == dropZone ||
        candidateFlag.props.dropTargets.orEmpty().any { it.zone == dropZone }
    ) {
        // Returns the top node's key id, not the candidate's.
        topDropFlag.id
    } else {
        null
    }
}
