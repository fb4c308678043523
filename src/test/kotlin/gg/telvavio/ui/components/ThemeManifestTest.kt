/*
 * Tests for the Dawn theme manifest: theme ids checked against the manifest's id pattern, the
 * shipped manifest parsed into a registry, malformed documents refused, availability windows and
 * entitlements, and the registry's fallback to the default theme.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.SkinTextures
import gg.telvavio.ui.Tone
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ThemeManifestTest {

    /**
     * One parser is shared by every test in this class.
     */
    private val parser = DawnThemeManifestParser()

    // The shipped dawn theme, used as the body of every theme the tests build.
    private val dawnObject: JsonObject =
        Json.parseToJsonElement(DawnThemeManifest.manifestJson).jsonObject["themes"]!!.jsonArray[0].jsonObject

    /**
     * Starts from a copy of dawn's JSON, then overrides id, availability and any replaced keys.
     * Each value is given as JSON text and parsed. Because map addition lets the right side win,
     * replaced keys take precedence over dawn's own.
     */
    private fun theme(id: String, availability: String, vararg replaced: Pair<String, String>): JsonObject =
        JsonObject(
            dawnObject + mapOf("id" to JsonPrimitive(id), "availability" to Json.parseToJsonElement(availability)) +
                replaced.associate { (key, json) -> key to Json.parseToJsonElement(json) }
        )

    /**
     * The manifest is turned back into text, so each test goes through the parser's full string
     * path.
     */
    private fun manifest(defaultId: String, vararg themes: JsonObject): String =
        JsonObject(mapOf("defaultThemeId" to JsonPrimitive(defaultId), "themes" to JsonArray(themes.toList()))).toString()

    /**
     * One theme for each availability type: "summer" has a window from 1000 to 2000, "open-end"
     * has a start but no end, "gold" needs the "theme.gold" entitlement and "lab" is dev-only.
     */
    private val windowed = parser.parse(
        manifest(
            "dawn",
            theme("dawn", """{"type":"free"}"""),
            theme("summer", """{"type":"limited","startAtEpochMillis":1000,"endAtEpochMillis":2000}"""),
            theme("open-end", """{"type":"limited","startAtEpochMillis":1000}"""),
            theme("gold", """{"type":"entitled","entitlementKey":"theme.gold"}"""),
            theme("lab", """{"type":"devOnly"}"""),
        )
    )

    /**
     * The !! makes a test fail at once if the id is missing. By default no entitlements are held
     * and the debug flag is off.
     */
    private fun availability(id: String, now: Long, entitlements: Set<String> = emptySet(), debug: Boolean = false) =
        windowed.findTheme(ThemeId(id))!!.resolveAvailability(entitlements, now, debug)

    @Test
    fun themeIdAcceptsManifestSlugs() {
        assertEquals("dawn-midnight", ThemeId("dawn-midnight").value)
        // 48 characters is the longest id accepted, and the 49-character case below is refused.
        assertEquals("a".repeat(48), ThemeId("a".repeat(48)).value)
    }

    @Test
    fun themeIdRefusesWhatThePatternDoesNot() {
        // These cases in turn cover an empty id, a leading hyphen, an upper-case letter, an
        // underscore, a dot and one character over the length cap. Each case's text is used as the
        // assertion message.
        for (bad in listOf("", "-dawn", "Dawn", "dawn_midnight", "dawn.midnight", "a".repeat(49))) {
            assertThrows<IllegalArgumentException>(bad) { ThemeId(bad) }
        }
    }

    @Test
    fun shippedManifestParsesIntoItsThemes() {
        val registry = parser.parse(DawnThemeManifest.manifestJson)

        assertEquals(ThemeId("dawn"), registry.defaultThemeId)
        val dawn = registry.findTheme(ThemeId("dawn"))!!
        val rebrand = registry.findTheme(ThemeId("dawn-rebrand"))!!
        assertEquals("Dawn", dawn.displayName)
        assertEquals(Color(0xFFEF4444), dawn.theme.colors.text)
        // The D9 pair is the alpha, so the overlay is partly transparent.
        assertEquals(Color(0xD91E1E1E), dawn.theme.surfaces.workspaceOverlay)
        assertEquals(1.5f, dawn.theme.componentStyle.background.scale)
        // Optional keys fall back: no tag variant, no containers section, the last six buttons.
        assertNull(dawn.theme.componentStyle.shadow.variant)
        assertEquals(ContainerSkin(), dawn.theme.skin)
        assertEquals("gold-01", dawn.buttons.warning)
        assertEquals("scrollbar-track", dawn.theme.assets.scrollbarTrack)
        assertEquals(Tone.Neutral, rebrand.theme.componentStyle.shadow.variant)
        assertEquals("asset.launcher.theme.dawn-ui.container.card", rebrand.theme.skin.edgeTop.assetKey)
        // With evaluateThemes' default arguments, the shipped manifest's four themes come back in
        // order: the second is dev-only and the fourth lacks its entitlement.
        assertEquals(
            listOf(
                ThemeAvailability.Available, ThemeAvailability.DevOnly,
                ThemeAvailability.Available, ThemeAvailability.MissingEntitlement,
            ),
            registry.evaluateThemes().map { it.availability },
        )
        // An id that is not in the manifest gives null, not a fallback.
        assertNull(registry.findTheme(ThemeId("midnight")))
    }

    @Test
    fun malformedManifestsAreRefusedNamingTheirFault() {
        // Each document maps to the text its error must contain. Broken JSON, a default id that
        // names no theme and a duplicated id all get only the generic message. The other cases
        // name the missing object or string, the bad colour, the availability type, the button
        // variant, or a `themes` field that is not an array.
        val cases = mapOf(
            "{\"defaultThemeId\": \"dawn\"," to "Invalid Dawn theme manifest JSON.",
            manifest("dawn", JsonObject(dawnObject - "colors")) to "object: colors",
            manifest("dawn", theme("dawn", """{"type":"free"}""", "surfaces" to """{"panel":"#171717"}""")) to "string: workspaceOverlay",
            manifest("dawn", theme("dawn", """{"type":"free"}""", "marketplace" to
                """{"panel":"orange","panelFrameAccent":"#000000","priceText":"#000000","cardTitleText":"#000000","cardSubtitleText":"#000000"}""")) to "color for panel: orange",
            manifest("dawn", theme("dawn", """{"type":"sometimes"}""")) to "availability type: sometimes",
            manifest("dawn", theme("dawn", """{"type":"entitled"}""")) to "string: entitlementKey",
            manifest("dawn", theme("dawn", """{"type":"free"}""", "controls" to
                JsonObject(dawnObject["controls"]!!.jsonObject + ("tagVariant" to JsonPrimitive("shiny"))).toString())) to "button variant: shiny",
            manifest("midnight", theme("dawn", """{"type":"free"}""")) to "Invalid Dawn theme manifest JSON.",
            manifest("dawn", theme("dawn", """{"type":"free"}"""), theme("dawn", """{"type":"free"}""")) to "Invalid Dawn theme manifest JSON.",
            """{"defaultThemeId":"dawn","themes":{}}""" to "field `themes` must be an array",
        )
        for ((text, fault) in cases) {
            val error = assertThrows<DawnThemeManifestParseException>(fault) { parser.parse(text) }
            // The check is containment, so the message may carry more context around the fault.
            assertTrue(error.message!!.contains(fault), "${error.message} should name $fault")
        }
    }

    @Test
    fun limitedThemesAreAvailableInsideTheirInclusiveWindow() {
        // The window is inclusive at both ends: 999 is before it, 1000 and 2000 are inside it and
        // 2001 is after it.
        assertEquals(ThemeAvailability.NotYetAvailable, availability("summer", 999))
        assertEquals(ThemeAvailability.Available, availability("summer", 1000))
        assertEquals(ThemeAvailability.Available, availability("summer", 2000))
        assertEquals(ThemeAvailability.Expired, availability("summer", 2001))
        // With no end time the theme never expires, even at the largest Long value.
        assertEquals(ThemeAvailability.Available, availability("open-end", Long.MAX_VALUE))
        // The debug flag opens dev-only themes and nothing else: windows still hold.
        assertEquals(ThemeAvailability.Expired, availability("summer", 2001, debug = true))
        // The open-end theme starts at 1000, so at time 0 it is not yet available even with the
        // flag.
        assertEquals(ThemeAvailability.NotYetAvailable, availability("open-end", 0, debug = true))
    }

    @Test
    fun entitledThemesNeedTheirEntitlementWhateverTheFlag() {
        assertEquals(ThemeAvailability.Available, availability("gold", 0, setOf("theme.gold")))
        // Only the theme's own entitlement key counts.
        assertEquals(ThemeAvailability.MissingEntitlement, availability("gold", 0, setOf("theme.silver")))
        // The debug flag does not stand in for an entitlement.
        assertEquals(ThemeAvailability.MissingEntitlement, availability("gold", 0, debug = true))
        assertEquals(ThemeAvailability.DevOnly, availability("lab", 0))
        assertEquals(ThemeAvailability.Available, availability("lab", 0, debug = true))
    }

    @Test
    fun resolveThemeFallsBackToTheDefaultWhenTheRequestIsNotAvailable() {
        // Granted requests return the theme itself with no fallback flag and a null availability,
        // since there is no reason to report.
        val granted = windowed.resolveTheme(ThemeId("gold"), setOf("theme.gold"))
        assertEquals(ThemeId("gold"), granted.theme.id)
        assertFalse(granted.isFallback)
        assertNull(granted.availability)

        // The debug flag does not supply the entitlement, so the default theme is returned with
        // the reason it was not granted.
        val lacking = windowed.resolveTheme(ThemeId("gold"), debugEnableAll = true)
        assertEquals(ThemeId("dawn"), lacking.theme.id)
        assertTrue(lacking.isFallback)
        assertEquals(ThemeAvailability.MissingEntitlement, lacking.availability)

        // 5000 is past the window's end of 2000.
        val expired = windowed.resolveTheme(ThemeId("summer"), nowMillis = 5000)
        assertEquals(ThemeId("dawn"), expired.theme.id)
        assertEquals(ThemeAvailability.Expired, expired.availability)

        // An id the registry does not know is reported as MissingEntitlement and falls back to the
        // default.
        val unknown = windowed.resolveTheme(ThemeId("midnight"))
        assertEquals(ThemeId("dawn"), unknown.theme.id)
        assertTrue(unknown.isFallback)
        assertEquals(ThemeAvailability.MissingEntitlement, unknown.availability)

        // A null request is not counted as a fallback: the default theme is simply the answer.
        val none = windowed.resolveTheme(null)
        assertEquals(ThemeId("dawn"), none.theme.id)
        assertFalse(none.isFallback)
        assertNull(none.availability)
    }

    @Test
    fun modernStyleSwapsTheOldRedTextOfRebrandThemesOnly() {
        val rebrand = parser.parse(DawnThemeManifest.manifestJson).findTheme(ThemeId("dawn-rebrand"))!!
        assertEquals(Color(0xFFCB4540), rebrand.theme.colors.text)
        // Under the Modern style the rebrand's red text takes dawn's 0xFFEF4444.
        assertEquals(Color(0xFFEF4444), applyTheme(rebrand, ThemeStyle2.Modern).theme.colors.text)

        val other = rebrand.copy(id = ThemeId("dawn-red"))
        // A copy differing only by id keeps its old red, so the swap depends on the id and not on
        // the colour.
        assertEquals(Color(0xFFCB4540), applyTheme(other, ThemeStyle2.Modern).theme.colors.text)
    }

    @Test
    fun containerSkinFallsBackAlongTheSkinChain() {
        // Only the bottom edge and an empty alert reference are set, so every other part must come
        // from the fallback chain.
        val skin = ContainerSkin(edgeBottom = ThemeAssetRef("row-art"), alertAsset = ThemeAssetRef()).buildSkin()

        // The selected row reuses the row, the stat tile the card default, the alert its default.
        assertEquals(resolveAsset("row-art"), skin.listSelected)
        assertEquals(SkinTextures().card, skin.stat)
        assertEquals(SkinTextures().alert.normal, skin.alert.normal)
        // The discord tile's hover texture keeps its default theme asset key.
        assertEquals("asset.launcher.theme.dawn-ui.container.discord.hover", skin.discord.hovered.key)
    }
}
