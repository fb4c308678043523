/*
 * Tests for the Profiles launcher cards (LauncherCardRenderer) through the shell as the start makes it:
 * on the start theme, Light, Dawn and Gothic each card is filled with the theme's card
 * surface (LauncherCardParts' Theme2.primary), not its accent.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.render.Element as DrawElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

class Cards4Test {
    @Test
    fun aProfileCardIsFilledWithTheThemesSurfaceNotItsAccentOnEveryTheme() {
        for (theme in listOf(null, "light", "dawn", "gothic")) {
            // The account holds Gothic's entitlement, so every bundled theme it may be given can be chosen.
            val data = Json.parseToJsonElement(File(LauncherServer.DEFAULT_DATA).readText()).jsonObject
            val shell = LauncherShell(LauncherServer(JsonObject(data + ("entitlements" to JsonArray(listOf(JsonPrimitive("theme.gothic")))))))
            theme?.let { assertEquals(true, ShellTheme.choose(shell, it), it) }
            shell.select(NavSection.Profiles)
            val drawn = LayoutCommandBuilder(shell.theme.palette).build(LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap()))
            for (id in listOf("survival", "skyblock", "hub", "legacy")) {
                val fill = drawn.first { it.key == ProfilesScreen.cardId(id) } as DrawElement.RoundedRect
                assertEquals(shell.theme.surface, fill.color, "$theme $id")
                assertNotEquals(shell.theme.accent, fill.color, "$theme $id")
            }
        }
    }
}
