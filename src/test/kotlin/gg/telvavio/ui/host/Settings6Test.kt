/*
 * Tests for the Settings screen on a light theme, through the shell as the start makes it: with
 * Light chosen on Themes, the painter draws the Settings → Accounts key rows' labels (which set no
 * colour of their own), the title bar's brand line and Home's promo card titles in the theme's text
 * colour, not the white text-on-accent colour, so they read on the light surfaces; the membership
 * page's text (text nodes given a tint) keeps the colour the page hands it on any theme.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.render.Element as Draw
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test

class Settings6Test {
    private val shell = LauncherShell(LauncherServer.fromFile())
    private fun layout(): LayoutNode = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String) {
        val tree = layout()
        val r = (tree.findChild(id) ?: error("no node $id")).rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    @Test
    fun onLightTheAccountKeyRowsAndTitleBarAreDrawnInTheThemesTextColour() {
        shell.select(NavSection.Themes)
        clickOn("themes-light")
        clickOn("shell-rail-item-settings")
        clickOn("settings-sidebar-accounts")
        val text = shell.theme.text
        assertNotEquals(shell.theme.textOnAccent, text)
        val drawn = LayoutCommandBuilder(shell.theme.palette).paint(layout().children)
            .filterIsInstance<Draw.TextBlock>().associate { it.key to it.color }
        assertEquals(text, drawn["settings-account-key-ash-key-label.text"])
        assertEquals(text, drawn["settings-account-key-wren-reset-label.text"])
        assertEquals(text, drawn["shell-titlebar-brand-label.text"])
        // Home's promo cards (LayeredCard's addCard) title their text over the card's surface.
        clickOn("shell-rail-item-home")
        assertEquals(text, layout().findChild("home-card-1-title")!!.props.foreground)
    }

    @Test
    fun theMembershipPagesTextKeepsTheColourThePageHandsIt() {
        fun titleColour(): Any? {
            clickOn("shell-rail-item-settings")
            clickOn("settings-sidebar-accounts")
            clickOn("settings-account-plan")
            return layout().findChild("membership-intro-title-text")!!.props.foreground
        }
        val onDawn = titleColour()
        shell.closeOverlay()
        shell.select(NavSection.Themes)
        clickOn("themes-light")
        val onLight = titleColour()
        assertNotNull(onLight)
        assertEquals(onDawn, onLight)
        assertNotEquals(shell.theme.text, onLight)
    }
}
