/*
 * Tests for the theme pieces brought into the build: the theme the start resolves is the theme in
 * use that the theme package reads (Theme.current(), ThemeDefaults' node), a source badge's fill
 * follows the theme of the tree it is built in, the status badges' order, colours and width, and a
 * loader's swatch colour against its fallback.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Attribute
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.componentTree
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.components.ButtonSize
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.badgeStyle
import gg.telvavio.ui.components.showStatusButton
import gg.telvavio.ui.components.LoaderOption
import gg.telvavio.ui.components.ThemeDefaults
import gg.telvavio.ui.components.ThemeHolder
import gg.telvavio.ui.components.badge
import gg.telvavio.ui.components.layoutBadges
import gg.telvavio.ui.components.resolveColor
import gg.telvavio.ui.theme.CurrentTheme
import gg.telvavio.ui.theme.LayoutFactory
import gg.telvavio.ui.theme.Theme
import gg.telvavio.ui.theme.ThemePresets
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ThemeBuildTest {

    private fun Attribute.find(name: String): Attribute? =
        if (this.name == name) this else children.firstNotNullOfOrNull { it.find(name) }

    @Test
    fun `the theme the start resolves becomes the theme in use`() {
        // Another preset was in use; the start's theme (the account's "dawn") replaces it.
        CurrentTheme.selectById("light")
        assertEquals("light", Theme.current().image)
        val shellTheme = ShellTheme.use(ShellTheme.resolve(LauncherServer.fromFile()))
        assertEquals(Theme2.default, shellTheme)
        assertEquals("dawn", Theme.current().image)
        assertEquals(ThemePresets.dawnTheme.image, Theme.current().root())
        // The default node is the skin of the theme in use.
        assertEquals(LayoutFactory.resolveSkin(ThemePresets.dawnTheme.image), ThemeDefaults.node)
    }

    @Test
    fun `a source badge fills from the theme of the tree it is built in`() {
        val red = Color(0xFFAA0000)
        val green = Color(0xFF00AA00)
        val blue = Color(0xFF0000AA)
        val build: gg.telvavio.ui.ComponentScope.() -> Unit = {
            badge("cf", "curseforge", x = 10, y = 10, size = 20)
            badge("own", "dawn", x = 40, y = 10, size = 20, fillColor = blue)
            badge("other", "modrinth", x = 70, y = 10, size = 20)
        }
        // The default theme keeps the badge's own colours; "dawn" takes the caller's fill.
        val plain = componentTree("badges", Theme2.default, build).root
        assertEquals(TextValue.literal(Color(0xFFFF6935)), plain.find("cf")!!.style.background)
        assertEquals(TextValue.literal(blue), plain.find("own")!!.style.background)
        assertEquals(TextValue.literal(Color(0xFF1BD96A)), plain.find("other")!!.style.background)
        // A theme that changes the roles changes the fills.
        val themed = Theme2.default.withColors(mapOf(ColorRole.AccentDawn to red, ColorRole.Success to green))
        val root = componentTree("badges", themed, build).root
        assertEquals(TextValue.literal(red), root.find("cf")!!.style.background)
        assertEquals(TextValue.literal(blue), root.find("own")!!.style.background)
        assertEquals(TextValue.literal(green), root.find("other")!!.style.background)
    }

    @Test
    fun `the status badges are placed in their order and take their width`() {
        var width = -1
        var labelled = -1
        val root = componentTree("row", Theme2.default) {
            width = layoutBadges("a", pinned = true, locked = false, hidden = true, start = 0, top = 0, badgeSize = 30, style = ComponentProps(), scale = 1f)
            labelled = layoutBadges("b", pinned = true, locked = true, hidden = false, start = 0, top = 40, badgeSize = 30, style = ComponentProps(), scale = 1f, idSuffix = "Pinned", showLabel = true)
            assertEquals(0, layoutBadges("c", pinned = false, locked = false, start = 0, top = 80, badgeSize = 30, style = ComponentProps(), scale = 1f, showLabel = true))
        }.root
        // Two badges of gap 18 + 6 each; with a label, its spacing of 8 follows.
        assertEquals(48, width)
        assertEquals(56, labelled)
        assertNull(root.find("a-locked-icon"))
        // The hidden badge takes the default theme's selection colour.
        assertEquals(ThemeHolder.themeColor17, root.find("a-hidden-icon")!!.props.foreground)
        assertEquals(Theme2.default.selectionHighlight, ThemeHolder.themeColor17)
    }

    @Test
    fun `a status button shows the installed style, its tooltip or its progress bar`() {
        assertEquals(ButtonStyle2.Neutral, badgeStyle(" Installed ", ButtonSize.Large))
        assertEquals(ButtonStyle2.NeutralSmall, badgeStyle("installed", ButtonSize.Row))
        assertEquals(ButtonStyle2.Green01, badgeStyle("Install", ButtonSize.Large))
        val root = componentTree("row", Theme2.default) {
            showStatusButton("idle", "Install", null, progress = null, size = ButtonSize.Row, itemHeight1 = 1f, themeContext = theme,
                manifestContext = ComponentProps(), nextZIndex = 10, tooltipMessage = "Adds it to the profile", onClick = {})
            showStatusButton("busy", "Installing", null, progress = 1.5f, size = ButtonSize.Row, itemHeight1 = 1f, themeContext = theme,
                manifestContext = ComponentProps(), nextZIndex = 10, tooltipMessage = "Adds it to the profile", onClick = {})
        }.root
        // No progress: the button and its tooltip; a progress draws the bar and no tooltip.
        assertNotNull(root.find("idle-tooltip"))
        assertNull(root.find("idle-progress"))
        assertNull(root.find("busy-tooltip"))
        assertNotNull(root.find("busy-progress"))
    }

    @Test
    fun `a loader with no swatch colour takes the fallback`() {
        val fallback = Color(0xFF123456)
        assertEquals(fallback, resolveColor(LoaderOption("fabric", "Fabric", "", "", null, false), fallback))
        assertEquals(Color(0xFFDBB866), resolveColor(LoaderOption("forge", "Forge", "", "", null, false, color = Color(0xFFDBB866)), fallback))
    }
}
