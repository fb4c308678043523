/*
 * Tests for the case popup's drawing order, through the shell: the layout draws by the depth the
 * ancestors' z-indices add up to, so the decision's confirmation and an open filter menu must add up
 * to more than the queue list's and the evidence's texts, which are nested deeper, or those draw
 * over them.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Moderation6Test {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout() = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())
    private val popup = "moderation-case"

    /** Hit-tests the centre of the last visible node that [pick] accepts and dispatches what is found there. */
    private fun click(pick: (gg.telvavio.ui.Element) -> Boolean) {
        val tree = layout()
        val r = tree.children.last { it.isVisible && pick(it) }.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    /** Opens the first case's popup from the reports control. */
    private fun openCase() {
        click { it.id == "shell-titlebar-reports" }
        click { it.id == "moderation-cases-body-entry-0" }
    }

    /** The deepest visible queue row or evidence node (and with [boxes], filter box): what drew over the popup's overlays. */
    private fun deepestListNode(boxes: Boolean = false) = layout().children
        .filter { it.isVisible && (it.id.startsWith("$popup-case-") || it.id.startsWith("$popup-evidence-") || boxes && it.id.matches(Regex("$popup-queue-(kind|status|order)(-label)?"))) }
        .maxOf { it.spatialDepth }

    @Test
    fun theConfirmationDrawsWholeOverTheQueueAndTheEvidence() {
        openCase()
        click { it.id == "$popup-action-mute" }
        val dialog = layout().children.filter { it.isVisible && (it.id.startsWith("$popup-confirmation") || it.id.startsWith("$popup-decision-confirm")) }
        assertTrue(dialog.any { it.text == "Warn case" })
        assertTrue(dialog.minOf { it.spatialDepth } > deepestListNode(boxes = true))
    }

    @Test
    fun anOpenFilterMenuDrawsOverTheQueue() {
        openCase()
        click { it.primaryCommand?.id == "moderation.filter.kind" }
        val menu = layout().children.filter { it.isVisible && it.id.startsWith("$popup-queue-kind-option") }
        assertTrue(menu.any { it.text == "Posts" || it.text == "post" })
        assertTrue(menu.minOf { it.spatialDepth } > deepestListNode())
    }
}
