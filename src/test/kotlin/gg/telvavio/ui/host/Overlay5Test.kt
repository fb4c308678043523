/*
 * Tests that a click inside an open overlay's panel where no control of its own lies leaves the
 * overlay open, and that a click on its dimmed backdrop still closes it, through the shell as the
 * start makes it: lay out, hit-test the point, dispatch what is under it.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class Overlay5Test {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Dispatches whatever the click at (x, y) of the laid-out shell resolves to, if anything. */
    private fun click(x: Float, y: Float) {
        val tree = layout()
        TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, x, y)?.let { shell.dispatch(it) }
    }

    @Test
    fun aClickOnThePanelsEmptySpotLeavesTheOverlayOpenAndTheBackdropClosesIt() {
        shell.select(NavSection.Hosting)
        val settings = layout().findChild("${HostingScreen.rowId("my-smp")}-settings")!!.rect
        click(settings.x + settings.width / 2f, settings.y + settings.height / 2f)
        val page = HostingScreen.pageId("my-smp")
        assertEquals(page, shell.overlayKey)
        // The page's padding, at its bottom right, holds no control.
        val frame = layout().findChild("$page-frame")!!.rect
        click(frame.x + frame.width - 6f, frame.y + frame.height - 6f)
        assertEquals(page, shell.overlayKey)
        // The backdrop beside the page closes it.
        click(frame.x - 10f, frame.y + frame.height / 2f)
        assertNull(shell.overlayKey)
    }

    @Test
    fun aClickOnThePopoversTextLeavesItOpen() {
        val support = layout().findChild("shell-titlebar-support")!!.rect
        click(support.x + support.width / 2f, support.y + support.height / 2f)
        val key = shell.overlayKey
        assertEquals("titlebar.support", key)
        val count = layout().findChild("shell-overlay-support-count")!!.rect
        click(count.x + 4f, count.y + count.height / 2f)
        assertEquals(key, shell.overlayKey)
    }
}
