/*
 * Tests for choosing a theme on the Themes destination, through the shell as the start makes it:
 * a theme the account is entitled to becomes the shell's theme (its colours and the chip's name);
 * a theme it lacks the entitlement for stays locked and the shell keeps its theme. Then the rules
 * createState rests on: the Mcpvp brand's icon layers and the variant kept only with component styles;
 * a theme override laid over a theme entry (ComponentThemes.applyOverride).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentStyles
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.ServerBrand
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.DawnThemeRegistry
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.ThemeComponents
import gg.telvavio.ui.components.ThemeDefaults
import gg.telvavio.ui.components.applyOverride
import gg.telvavio.ui.components.createState
import gg.telvavio.ui.components.resolveAsset
import gg.telvavio.ui.style.ColorOverride
import gg.telvavio.ui.theme.ColorToken
import gg.telvavio.ui.theme.LayoutFactory
import gg.telvavio.ui.theme.ThemePresets
import gg.telvavio.ui.theme.Variant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

/**
 * The first two tests click through a shell laid out as a user would see it, and the last two call
 * createState and applyOverride directly on the bundled default theme entry.
 */
class Theme3Test {
    /**
     * Builds a shell over an inline account whose theme is "dawn". The entitlements fragment is
     * spliced into the JSON raw, so callers pass quoted strings such as "\"theme.gothic\"", or ""
     * for none. The theme is resolved from that account and made the one in use, and its display
     * name is passed as the shell's theme name. The Themes destination is then selected so its
     * cards are laid out.
     */
    private fun shell(entitlements: String): LauncherShell {
        val server = LauncherServer(Json.parseToJsonElement("""{"theme":"dawn","entitlements":[$entitlements]}""").jsonObject)
        val resolved = ShellTheme.resolve(server)
        return LauncherShell(server, ShellTheme.use(resolved), resolved.theme.displayName).also { it.select(NavSection.Themes) }
    }

    /**
     * A fixed 1280 by 800 size keeps each fresh layout's rectangles the same as the one the click
     * was aimed at.
     */
    private fun layout(shell: LauncherShell): LayoutNode =
        LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /**
     * Lays the shell out fresh, resolves the command under the centre of the node's rectangle and
     * dispatches it. The !! fails the test if the node or a command at that point is missing.
     */
    private fun clickOn(shell: LauncherShell, id: String) {
        val tree = layout(shell)
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    @Test
    fun choosingAnEntitledThemeChangesTheShellsTheme() {
        // The "theme.gothic" entitlement unlocks the Gothic card, so one click switches the
        // palette to Gothic's background and marks the card as in use.
        val shell = shell("\"theme.gothic\"")
        clickOn(shell, "themes-gothic")
        assertEquals(Color(0xFF070506), shell.theme.palette.backgroundPrimary)
        assertEquals("Gothic", shell.themeName)
        assertEquals("Gothic  ·  in use", layout(shell).findChild("themes-gothic")!!.text)
    }

    @Test
    fun aThemeWithoutItsEntitlementStaysLocked() {
        val shell = shell("")
        // Kept so the locked click can be checked by identity: the very same theme object must
        // remain, not merely an equal one.
        val before = shell.theme
        clickOn(shell, "themes-gothic")
        assertSame(before, shell.theme)
        assertEquals("Dawn", shell.themeName)
        // The locked card carries a lock overlay titled with the theme's name instead of the
        // in-use label.
        assertEquals("Gothic", layout(shell).findChild("themes-gothic-lock-title")!!.text)
    }

    @Test
    fun createStateSwapsTheMcpvpIconsAndKeepsTheVariantOnlyWithComponentStyles() {
        // The variant is set to Primary so the test can see whether createState keeps it or drops
        // it.
        val theme = DawnThemeRegistry.bundledDefaultTheme.theme.copy(variant = Variant.Primary)
        val icons = resolveAsset(theme.iconSet)
        // With the Mcpvp brand, the scheme's frame, border and fill come from the icon set's
        // first, fifth and fourth layers. Without a brand, the border is the second layer.
        val mcpvp = createState(theme, ServerBrand.Mcpvp).scheme
        assertEquals(listOf(icons.first, icons.fifth, icons.fourth), listOf(mcpvp.frame, mcpvp.border, mcpvp.fill))
        assertEquals(icons.second, createState(theme).scheme.border)
        // Without component styles the variant comes back null. Passing ComponentStyles keeps it
        // and lets the component background replace the theme's.
        assertNull(createState(theme).activeVariant)
        val styled = theme.copy(components = ThemeComponents(backgroundColor = Color(0xFF123456)))
        val resolved = createState(styled, componentStyle = ComponentStyles())
        assertEquals(Variant.Primary, resolved.activeVariant)
        assertEquals(Color(0xFF123456), resolved.artHelper.background)
        // Without component styles the component colours are ignored.
        assertEquals(theme.colors.background, createState(styled).artHelper.background)
    }

    @Test
    fun anOverrideReplacesOnlyTheColoursItsNodeChanges() {
        val entry = DawnThemeRegistry.bundledDefaultTheme
        val light = LayoutFactory.resolveSkin(ThemePresets.lightTheme.image)
        val defaults = ThemeDefaults.node
        // Both a null override and one carrying the default node return the entry object itself.
        assertSame(entry, applyOverride(entry, null))
        assertSame(entry, applyOverride(entry, ColorOverride(defaults)))
        val theme = applyOverride(entry, ColorOverride(light)).theme
        // A token's expected colour is the light skin's colour where it differs from the default
        // node's, else the entry's own. So only the colours the override's node changes are
        // replaced.
        fun expected(token: ColorToken, own: Color) =
            light.palette.colorFor(token).takeIf { it != defaults.palette.colorFor(token) } ?: own
        assertEquals(expected(ColorToken.Background, entry.theme.palette.bgPrimary), theme.palette.bgPrimary)
        assertEquals(expected(ColorToken.Link, entry.theme.palette.link), theme.palette.link)
        assertEquals(expected(ColorToken.McpvpAccent, entry.theme.colors.text), theme.colors.text)
        // The override's node travels with the theme, while its assets stay the entry's.
        assertSame(light, theme.node)
        assertEquals(entry.theme.assets, theme.assets)
    }
}
