/*
 * Tests that what a screen builder sets on a node reaches the painter's draw list: a tree is
 * built, laid out by the LayoutEngine and turned into draw elements by LayoutCommandBuilder, and
 * the elements of the node are read back.
 */
package gg.telvavio.ui

import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.ListItemAccessory
import gg.telvavio.ui.components.addTextBlock
import gg.telvavio.ui.components.buildButtonContent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import gg.telvavio.ui.render.Element as Draw

class PaintJoinsTest {
    /**
     * An opaque dark fill that the filled helper paints behind its nodes.
     */
    private val fill = Color(0xFF262626L)
    /**
     * An opaque red, used where a node sets its own colour so it can be told apart from the
     * theme's.
     */
    private val red = Color(0xFFD03030L)
    /**
     * Default theme colours; the expected text and button colours are read from this same
     * instance.
     */
    private val theme = ThemeColors2()

    /** The draw list of [doc] laid out at 400 by 200. */
    private fun paint(doc: DocumentRoot): List<Draw> =
        LayoutCommandBuilder(theme).build(LayoutEngine().layout(doc, Size(400f, 200f), Facet.of(emptyMap()), emptyMap())).commands

    /**
     * Adds a 200 by 40 child with a literal fill background, then runs the test's extra style
     * block after the background is set.
     */
    private fun ComponentScope.filled(name: String, block: StyleBuilder.() -> Unit) = child(name) {
        bounds { width(Dimension.Pixels(200f)); height(Dimension.Pixels(40f)) }
        style { background(TextValue.literal(fill)); block() }
    }

    @Test
    fun `a component node's radius arrives in pixels, and a node that sets none is square`() {
        val draws = paint(componentTree("t") {
            filled("card") { radius(6) }
            filled("plain") {}
        })
        // radius(6) comes out as a 6 px corner on a rounded rect.
        assertEquals(6f, (draws.single { it.key == "card" } as Draw.RoundedRect).radius)
        // Without a radius the same kind of node is drawn as a plain rect.
        assertTrue(draws.single { it.key == "plain" } is Draw.Rect)
    }

    @Test
    fun `a text block is written in its own colour, size and alignment over no fill, other text in the theme's`() {
        val draws = paint(componentTree("t") {
            addTextBlock("title", "Ember Cape", 0, 0, 200, 20, TextStyle.Body, red, ComponentProps(), textAlign = Alignment.End, fontSize = 18f)
            child("note") { text("Owned") }
        })
        // The text is drawn under the node's key with a ".text" suffix.
        val title = draws.single { it.key == "title.text" } as Draw.TextBlock
        assertEquals(Triple(red, 18f, Alignment.End), Triple(title.color, title.fontSize, title.align))
        // The text block has no fill, so there is no draw under its bare key.
        assertTrue(draws.none { it.key == "title" })
        // Text set on a plain child takes the theme's primary text colour.
        assertEquals(theme.textPrimary, (draws.single { it.key == "note.text" } as Draw.TextBlock).color)
    }

    @Test
    fun `a gradient is painted over the fill through its stops, and a sourced layer is an image, not text`() {
        val draws = paint(componentTree("t") {
            filled("wash") { gradient(red, fill, Orientation.Vertical) }
            layer("logo") { source(TextValue.literal("asset.logo")) }
        })
        // The gradient covers the node's whole 200 by 40 box, runs from red at 0 to the fill at 1,
        // and is vertical.
        assertEquals(Draw.Gradient("wash.gradient", Rect(0f, 0f, 200f, 40f), listOf(0f to red, 1f to fill), vertical = true), draws.single { it.key == "wash.gradient" })
        // A layer with a source yields a single ".image" draw, and nothing else under the "logo"
        // prefix.
        assertEquals(listOf("logo.image"), draws.filter { it.key.startsWith("logo") }.map { it.key })
    }

    @Test
    fun `a radius set through the element builder stays a share of half the shorter side`() {
        val draws = paint(document("d") {
            panel("p") { configureLayout { setBackgroundColor(TextValue.literal(fill)); setCornerRadius(TextValue.literal(0.5f)) } }
        })
        // The panel is the root and fills 400 by 200. Half the shorter side is 100, so a share of
        // 0.5 gives a 50 px radius.
        assertEquals(0.5f * 200f / 2f, (draws.single { it.key == "p" } as Draw.RoundedRect).radius)
    }

    @Test
    fun `a button with no fill takes its tone's, a nav tone none, and a badge's filled background is its pill`() {
        val draws = paint(componentTree("t") {
            button("reject") { variant(Tone.Danger); text("Reject") }
            button("tab") { variant(Tone.Nav); text("Read & write") }
            child("count") { text("3"); card { fillBackground(true); backgroundColor(red); backgroundRadius(8f) } }
        })
        // The Danger button sets no fill of its own, so it is drawn as a plain rect in the theme's
        // Danger slot colour.
        assertEquals(theme.readSlot(ThemeColorSlot.Danger), (draws.single { it.key == "reject" } as Draw.Rect).color)
        // The Nav tone gives no background draw at all.
        assertTrue(draws.none { it.key == "tab" })
        // The badge's filled background with radius 8 is drawn as a rounded rect in its own red.
        assertEquals(red, (draws.single { it.key == "count" } as Draw.RoundedRect).color)
    }

    @Test
    fun `icon art is drawn in buttons, and an image's key is not written over it`() {
        val draws = paint(componentTree("t") {
            buildButtonContent("accept", TextValue.literal(""), null, Tone.Success, accessory = ListItemAccessory.IconAccessory("asset.launcher.social.check"))
            button("copy") { icon(Icon2("asset.copy")); bounds { width(Dimension.Pixels(32f)); height(Dimension.Pixels(32f)) } }
            image("head") { text(TextValue.literal("asset.head")); icon(Icon2("asset.head")) }
        })
        // The icon accessory is drawn as an image under the key "accept-icon.image" with the
        // accessory's asset path.
        assertEquals("asset.launcher.social.check", (draws.single { it.key == "accept-icon.image" } as Draw.Image).path)
        // A 16 by 16 icon centred in a 32 by 32 button: (32 - 16) / 2 = 8 on each axis.
        assertEquals(Rect(8f, 8f, 16f, 16f), (draws.single { it.key == "copy.image" } as Draw.Image).bounds)
        // The image node's text is not drawn as a text block; the only draw under "head" is the
        // image.
        assertEquals(listOf("head.image"), draws.filter { it.key.startsWith("head") }.map { it.key })
    }
}
