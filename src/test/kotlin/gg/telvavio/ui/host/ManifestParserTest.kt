/*
 * Tests of the UI-kit manifest: parsing, resolving button families with their state fallbacks,
 * and refusing malformed handles, paths and fields.
 */
package gg.telvavio.ui.host

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ManifestParserTest {
    /**
     * Builds one button state's JSON: its image path, nine-slice insets of 4 on top and bottom and
     * 6 on left and right, and a source size of [width] by 32. The tests pass widths of 64, 12 and
     * 0 to vary the size.
     */
    private fun state(path: String, width: Int = 96) =
        """{"path": "$path", "slice": {"top": 4, "right": 6, "bottom": 4, "left": 6}, "size": {"width": $width, "height": 32}}"""

    /**
     * Two families: primary has four states but no normal-clicked, and plain has only normal-base.
     * One icon and one logo complete the assets. The first test parses this text even though it
     * carries the unrecognised "extra" key.
     */
    private val manifest = """
        {
          "buttons": {
            "primary": {
              "normal-base": ${state("buttons/primary.png")},
              "hovered-base": ${state("buttons/primary-hover.png")},
              "hovered-clicked": ${state("buttons/primary-down.png")},
              "normal-disabled": ${state("buttons/primary-off.png")}
            },
            "plain": { "normal-base": ${state("buttons/plain.png", 64)} }
          },
          "icons": { "ok": "icons/ok.png" },
          "logos": { "main": "logos/main.png" },
          "extra": true
        }
    """

    @Test
    fun `two families parse and resolve with their fallbacks`() {
        val kit = ManifestParser().parse(manifest)

        val primary = kit.getButtonStyle("primary")
        assertEquals("primary-normal-base", primary.normal.key)
        assertEquals("normal-base", primary.normal.name)
        assertEquals("primary", primary.normal.namespace)
        // Insets are listed here as left, top, right, bottom, so the expected 6, 4, 6, 4 matches
        // the JSON's top 4, right 6, bottom 4, left 6.
        assertEquals(listOf(96, 32, 6, 4, 6, 4), primary.normal.run { listOf(sourceWidth, sourceHeight, sliceLeft, sliceTop, sliceRight, sliceBottom) })
        assertEquals(1.5f, primary.normal.scale)
        assertEquals("primary-hovered-base", primary.hover.key)
        // No normal-clicked: pressed falls to hovered-clicked; focus always reuses normal.
        assertEquals("primary-hovered-clicked", primary.pressed.key)
        assertEquals(primary.normal, primary.focus)
        assertEquals("primary-normal-disabled", primary.disabled.key)

        // A family with only normal-base fills every slot with it.
        val plain = kit.getButtonStyle("plain")
        listOf(plain.hover, plain.pressed, plain.focus, plain.disabled).forEach { assertEquals(plain.normal, it) }
        assertEquals(64, plain.normal.sourceWidth)

        // Dropping the button paths leaves only the icon and the logo, with the icon first.
        assertEquals(
            listOf("icons/ok.png", "logos/main.png"),
            kit.getAllAssets().map { it.path }.filter { !it.startsWith("buttons/") },
        )
        // 7 is four primary states, one plain state, one icon and one logo.
        assertEquals(7, kit.getAllAssets().size)
        // An icon's handle is its name with "icon-" put before it.
        assertEquals("icon-ok", kit.icons.getValue("ok").handle)
    }

    @Test
    fun `a family without normal-base and an unknown family are refused when resolved`() {
        // Parsing accepts a family that lacks normal-base. The refusal comes only when
        // getButtonStyle resolves it.
        val kit = ManifestParser().parse("""{"buttons": {"odd": {"hovered-base": ${state("a.png")}}}}""")
        assertThrows<DawnUiKitManifestParseException> { kit.getButtonStyle("odd") }
        assertThrows<DawnUiKitManifestParseException> { kit.getButtonStyle("missing") }
    }

    @Test
    fun `bad handles, paths, fields and JSON are refused with the parse exception`() {
        // Each text breaks one rule: a handle starting with a digit, a state name with a space, a
        // path with "..", an absolute path, an empty segment, a null icon path, a zero width, a
        // missing slice, an empty family, and unquoted JSON keys. An empty family fails at parse
        // time, unlike the normal-base-less family above.
        val bad = listOf(
            """{"buttons": {"1up": {"normal-base": ${state("a.png")}}}}""",
            """{"buttons": {"primary": {"normal base": ${state("a.png")}}}}""",
            """{"buttons": {"primary": {"normal-base": ${state("../a.png")}}}}""",
            """{"buttons": {"primary": {"normal-base": ${state("/abs.png")}}}}""",
            """{"icons": {"ok": "a//b.png"}}""",
            """{"icons": {"ok": null}}""",
            """{"buttons": {"primary": {"normal-base": ${state("a.png", 0)}}}}""",
            """{"buttons": {"primary": {"normal-base": {"path": "a.png", "size": {"width": 1, "height": 1}}}}}""",
            """{"buttons": {"primary": {}}}""",
            """{buttons: {}}""",
        )
        // The input text is passed as the assertion message, so a failure names the case that
        // parsed.
        bad.forEach { text -> assertThrows<DawnUiKitManifestParseException>(text) { ManifestParser().parse(text) } }
    }

    @Test
    fun `a state's slices must leave a centre`() {
        // At width 12, the left and right insets of 6 each use the whole width and leave no centre
        // column. Parsing still succeeds, and resolving throws IllegalArgumentException rather
        // than the parse exception.
        val kit = ManifestParser().parse("""{"buttons": {"thin": {"normal-base": ${state("a.png", 12)}}}}""")
        assertThrows<IllegalArgumentException> { kit.getButtonStyle("thin") }
    }
}
