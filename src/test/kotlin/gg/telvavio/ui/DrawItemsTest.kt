/*
 * The draw-item model and the transformers that run on it: RenderCommandKt's moves, fades, layer
 * shifts and prefixes; the animator's packed records applied through LazyItemList; NodeScaler's
 * press-shrink about a focus point; the scroll reveal's progress and frames; ReadableColors' pick
 * of a readable colour; and PixelProcessor's tint of a texture by a brush. Then the passes that
 * read the layout side: ThemeColorResolver's label contrast and backdrops, ContrastTinter's badge
 * fills, the colour picker's layers and the shimmer sweep's window.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.Background
import gg.telvavio.ui.theme.Brush
import gg.telvavio.ui.theme.ColorUtils
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DrawItemsTest {
    /**
     * Rect here is x, y, width, height: a move of (5, -3) changes only the first two.
     */
    private val rect = Rect(10f, 20f, 30f, 40f)
    private val white = DawnColor(0xFFFFFFFFL)
    /**
     * Alpha 0.8 and layer 2 are the starting points of the fade and layer-shift cases below.
     */
    private val fill = Item.FillRect("card", rect, white, alpha = 0.8f, layer = 2)
    /**
     * An image with a caret rectangle of 1 by 10 at (12, 22), the label field.caret and layer 3.
     * Its 0.8 is the caret alpha that the fade case halves.
     */
    private val caret = Item.Image("field", rect, Rect(12f, 22f, 1f, 10f), 0.8f, "field.caret", 3)
    /**
     * A clip end has a layer but no frame or alpha, so moves and fades return it unchanged.
     */
    private val clipEnd = Item.ClipEnd("card.clip.end", 4)
    /**
     * The default selection's skin, the Dawn preset resolved, feeds the colour resolver and the
     * tinter.
     */
    private val skin = Background.default.skin
    /**
     * A 100 by 20 bar at the origin; the label, backdrop and overlay cases measure against it.
     */
    private val bar = Rect(0f, 0f, 100f, 20f)
    private val black = DawnColor(0xFF000000L)

    @Test
    fun `a move shifts the frame and the caret with it, and leaves the clip end, which has no frame`() {
        assertEquals(Rect(15f, 17f, 30f, 40f), (fill.translate(5f, -3f) as Item.FillRect).bounds)
        val moved = caret.translate(5f, -3f) as Item.Image
        assertEquals(Rect(15f, 17f, 30f, 40f), moved.bounds)
        assertEquals(Rect(17f, 19f, 1f, 10f), moved.caretRect)
        assertSame(clipEnd, clipEnd.translate(5f, -3f))
        // A zero move returns the very same item rather than a copy.
        assertSame(fill, fill.translate(0f, 0f))
    }

    @Test
    fun `a fade multiplies the alpha and never raises it, while withAlpha replaces it, and clips have none`() {
        assertEquals(0.4f, (fill.fadeBy(0.5f) as Item.FillRect).alpha, 1e-6f)
        assertEquals(0.2f, (fill.fadeBy(0.5f).fadeBy(0.5f) as Item.FillRect).alpha, 1e-6f)
        // A factor above 1 would raise the alpha, so the item comes back untouched.
        assertSame(fill, fill.fadeBy(1.5f))
        assertEquals(0.4f, (caret.fadeBy(0.5f) as Item.Image).caretAlpha, 1e-6f)
        assertEquals(0.3f, (fill.withAlpha(0.3f) as Item.FillRect).alpha)
        // withAlpha clamps to 1, so 1.3 gives 1.
        assertEquals(1f, (fill.withAlpha(1.3f) as Item.FillRect).alpha)
        assertSame(clipEnd, clipEnd.fadeBy(0.5f))
    }

    @Test
    fun `a layer shift and a prefix reach every case, the scissor pop and the caret's own label too`() {
        // Layer 4 plus 3 gives 7 and layer 2 plus 3 gives 5: withLayer adds to the layer rather
        // than setting it.
        assertEquals(7, (clipEnd.withLayer(3)).layer)
        assertEquals(5, (fill.withLayer(3)).layer)
        val prefixed = caret.withPrefix("motion.out.") as Item.Image
        assertEquals("motion.out.field", prefixed.label)
        // The caret's label gets the same prefix as the item's.
        assertEquals("motion.out.field.caret", prefixed.caretLabel)
        assertEquals("pop-scissor", clipEnd.typeName)
    }

    @Test
    fun `an animation record resizes, moves and fades only the item it names, and keys its offset by label`() {
        val other = Item.FillRect("title", rect, white)
        // The record for index 1 yields x 15 (a move of 5), y unchanged, alpha 0.4 (0.8 halved),
        // height 10, and width kept at 30 under the NaN.
        val table = PackedRecordTable.Builder().apply { add(0, 1, 5f, 0f, 0.5f, Float.NaN, 10f) }.build(1)
        val list = LazyItemList(listOf(other, fill), table)
        // Item 0 has no record and comes back as the same instance.
        assertSame(other, list[0])
        assertEquals(Item.FillRect("card", Rect(15f, 20f, 30f, 10f), white, 0.4f, 2), list[1])
        assertEquals(5f, list.measureWidth("card"))
    }

    @Test
    fun `the press shrink pulls a frame toward the focus and scales its corners, but only moves a label`() {
        val box = Item.FillLayer("button", Rect(50f, 50f, 100f, 20f), white, radius = CornerRadius.uniform(10f))
        val scaled = NodeScaler.scale(box, 100f, 100f, 0.985f) as Item.FillLayer
        // The focus is at 100: x becomes 100 + (50 − 100) × 0.985 = 50.75, width becomes 100 ×
        // 0.985 = 98.5, and the radius 10 becomes 9.85.
        assertEquals(50.75f, scaled.bounds.x, 1e-4f)
        assertEquals(98.5f, scaled.bounds.width, 1e-4f)
        assertEquals(CornerRadius.uniform(9.85f), scaled.radius)

        // The label's centre (60, 60) lands where a scaled point would, 0.6 nearer the focus.
        val label = Item.Label("button.text", Rect(40f, 50f, 40f, 20f), "Play", white)
        val moved = NodeScaler.scale(label, 100f, 100f, 0.985f) as Item.Label
        assertEquals(40.6f, moved.bounds.x, 1e-4f)
        // The width stays at 40, so a label is moved but never resized.
        assertEquals(40f, moved.bounds.width)
        assertSame(clipEnd, NodeScaler.scale(clipEnd, 100f, 100f, 0.985f))
    }

    @Test
    fun `a scroll reveal runs from zero near the bottom to one a range higher, and settles at rest`() {
        val reveal = ScrollReveal(offsetY = 40f)
        // With 0 and 1000 as the other arguments, positions 980, 830 and 600 give 0, 0.5 and 1.
        assertEquals(0f, reveal.progress(980f, 0f, 1000f))
        assertEquals(0.5f, reveal.progress(830f, 0f, 1000f), 1e-5f)
        assertEquals(1f, reveal.progress(600f, 0f, 1000f))
        // At progress 0 the frame carries the full 40 offset; at 1 the offset is gone and its last
        // value is 1.
        assertEquals(RevealFrame(0f, 40f, 0f), reveal.frame(0f))
        assertEquals(RevealFrame(0f, 0f, 1f), reveal.frame(1f))
    }

    @Test
    fun `a readable pick keeps a background that already reads, else returns an opaque colour that does`() {
        val black = DawnColor(0xFF000000L)
        // White already reaches 4.5 against black, so that colour itself is returned.
        assertEquals(white, ReadableColors.pickReadable(white, listOf(black), ThemeColors2(), 4.5))
        val grey = DawnColor(0xFF808080L)
        // 7A7A7A against 808080 falls far short. The pick is checked only by its ratio and its
        // full alpha byte.
        val picked = ReadableColors.pickReadable(DawnColor(0xFF7A7A7AL), listOf(grey), ThemeColors2(), 4.5)
        assertTrue(ColorUtils.contrastRatio(picked, grey) >= 4.5)
        assertEquals(0xFFL, picked.argb ushr 24)
    }

    @Test
    fun `a grey texture takes a solid brush along its luminance, and a transparent pixel stays empty`() {
        val pixels = intArrayOf(0xFF808080.toInt(), 0)
        val tinted = PixelProcessor.colorize(pixels, 2, 1, Brush.SolidBrush(DawnColor(0xFFFF0000L)))
        // Grey 0x80 is half luminance, so red FF scaled by it gives 0x80 red. Alpha stays FF, and
        // the transparent pixel stays 0.
        assertArrayEquals(intArrayOf(0xFF800000.toInt(), 0), tinted)
    }

    @Test
    fun `a label that does not read over its backdrop gets a colour that does, a readable one is kept`() {
        val resolver = ThemeColorResolver(skin)
        val backdrop = listOf(DawnColor(0xFF222222L))
        val dim = Item.Label("title", bar, "Play", DawnColor(0xFF333333L))
        // Grey 333333 over 222222 fails 4.5, so the label's colour is replaced.
        val fixed = resolver.adjustElement(dim, backdrop, false, true, false, null) as Item.Label
        assertTrue(ColorUtils.contrastRatio(fixed.color, backdrop[0]) >= 4.5)
        val bright = dim.copy(color = white)
        // White already reads over 222222 and comes back as the same item.
        assertSame(bright, resolver.adjustElement(bright, backdrop, false, true, false, null))
        // A null backdrop leaves the label exactly as it is.
        assertSame(dim, resolver.adjustElement(dim, null, false, true, false, null))
    }

    @Test
    fun `an element's translucent fill blends over the colours beneath it, and other elements' fills pass`() {
        val fill = Item.FillLayer("card", bar, white, alpha = 0.5f)
        val other = Item.FillLayer("menu", bar, DawnColor(0xFFFF0000L))
        // Half white over black blends to 0.5 × 255 ≈ 127.5 per channel, opaque. Only the card's
        // own fill is laid, so the red menu fill leaves no trace.
        val colors = ThemeColorResolver(skin).resolveBackdrop(listOf(fill, other), "card", listOf(black))!!
        assertEquals(1, colors.size)
        assertEquals(0xFFL, colors[0].argb ushr 24)
        assertTrue(((colors[0].argb shr 16) and 0xFF) in 126L..128L)
    }

    @Test
    fun `only a placement that covers the bounds, or overlaps them by three or more, changes the backdrop`() {
        val resolver = ThemeColorResolver(skin)
        val red = listOf(DawnColor(0xFFFF0000L))
        val strip = ThemeColorResolver.Placement(Rect(0f, 18f, 100f, 10f), red)
        // The strip spans rows 18 to 28 and the bar rows 0 to 20. That overlap of 2 is below
        // three, so black stays.
        assertEquals(listOf(black), resolver.resolveOverlays(listOf(black), listOf(strip), bar))
        val cover = ThemeColorResolver.Placement(Rect(-5f, -5f, 200f, 40f), red)
        assertEquals(red, resolver.resolveOverlays(listOf(black), listOf(cover), bar))
        val unknown = ThemeColorResolver.Placement(Rect(-5f, -5f, 200f, 40f), null)
        // A covering placement with null colours makes the whole result null.
        assertNull(resolver.resolveOverlays(listOf(black), listOf(cover, unknown), bar))
    }

    @Test
    fun `a badge's own fill too light for a dark theme is darkened, keeping its hue, and its other fills stay`() {
        val badge = Element(
            Attribute("badge", WidgetKind.Badge, props = ElementProps(widget = Widget.Badge)),
            bar,
            background = DawnColor(0xFFFFD0D0L),
        )
        val own = Item.FillLayer("badge", bar, DawnColor(0xFFFFD0D0L))
        val icon = Item.FillLayer("badge.icon", bar, DawnColor(0xFFFFD0D0L))
        val tinted = ContrastTinter(skin).tintItems(badge, listOf(own, icon))
        // Hue 0 and lightness 0.22 at the capped saturation 0.75 give RGB 98, 14, 14.
        assertEquals(DawnColor(0xFF620E0EL), (tinted[0] as Item.FillLayer).color)
        // Only the fill labelled exactly badge is tinted; badge.icon comes back as the same item.
        assertSame(icon, tinted[1])
    }

    @Test
    fun `the shimmer sweep opens at 1500 ms of each 3000 ms cycle and stays open for 800 ms`() {
        // pulsePhase gives the wait until the window opens: 200 is 1300 short of 1500, and 1600
        // lies inside 1500 to 2300, so it gives 0. 2500 waits until 4500, a wait of 2000, and
        // −2800 wraps to 200 of its cycle, so it gives 1300 again.
        assertEquals(1300L, ShimmerLayers.pulsePhase(200L))
        assertEquals(0L, ShimmerLayers.pulsePhase(1600L))
        assertEquals(2000L, ShimmerLayers.pulsePhase(2500L))
        assertEquals(1300L, ShimmerLayers.pulsePhase(-2800L))
    }

    @Test
    fun `a colour field picker draws its hue under a brightness ramp, clipped, with the cursor at the value and height share`() {
        val picker = Element(
            Attribute("tint", WidgetKind.Slider, props = ElementProps(mode = SliderMode.ColorField, color = DawnColor(0xFF00FF00L), thumbFraction = 0.25f, zIndex = 10)),
            Rect(0f, 0f, 200f, 100f),
            sliderValue = 0.5f,
        )
        // Value 0.5 and thumbFraction 0.25 on a 200 by 100 field put the cursor centre at x 100
        // and y 75. Its 12 px box therefore starts at 94, 69.
        val layers = pickerLayers(picker)
        assertEquals(listOf("tint.clip", "tint.saturation", "tint.brightness", "tint.clip.end", "tint.cursor-shadow", "tint.cursor"), layers.map { it.label })
        // The saturation layer ends at the element's own colour, full green.
        assertEquals(DawnColor(0xFF00FF00L), (layers[1] as Item.ShimmerLayer).end)
        // The layers count up by one from the element's zIndex of 10.
        assertEquals(listOf(10, 11, 12, 13, 14, 15), layers.map { it.layer })
        // Value 0.5 of 200 and a quarter of the height up from the bottom, less the 12 px cursor's half.
        assertEquals(Rect(94f, 69f, 12f, 12f), (layers[5] as Item.StrokeRoundRect).bounds)
    }
}
