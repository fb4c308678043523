/*
 * Draw-item transformers that wait on the layout side: ThemeColorResolver and ContrastTinter need
 * Element.adjustsContrast and Element.selected, and the shimmer passes need ThemeRule, which needs
 * LayoutNode. These move to src/test/kotlin once those build.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.Background
import gg.telvavio.ui.theme.ColorUtils
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DrawItemsPendingTest {
    private val skin = Background.default.skin
    private val rect = Rect(0f, 0f, 100f, 20f)
    private val black = DawnColor(0xFF000000L)
    private val white = DawnColor(0xFFFFFFFFL)

    @Test
    fun `a label that does not read over its backdrop gets a colour that does, a readable one is kept`() {
        val resolver = ThemeColorResolver(skin)
        val backdrop = listOf(DawnColor(0xFF222222L))
        val dim = Item.Label("title", rect, "Play", DawnColor(0xFF333333L))
        val fixed = resolver.adjustElement(dim, backdrop, false, true, false, null) as Item.Label
        assertTrue(ColorUtils.contrastRatio(fixed.color, backdrop[0]) >= 4.5)
        val bright = dim.copy(color = white)
        assertSame(bright, resolver.adjustElement(bright, backdrop, false, true, false, null))
        assertSame(dim, resolver.adjustElement(dim, null, false, true, false, null))
    }

    @Test
    fun `an element's translucent fill blends over the colours beneath it, and other elements' fills pass`() {
        val fill = Item.FillLayer("card", rect, white, alpha = 0.5f)
        val other = Item.FillLayer("menu", rect, DawnColor(0xFFFF0000L))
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
        assertEquals(listOf(black), resolver.resolveOverlays(listOf(black), listOf(strip), rect))
        val cover = ThemeColorResolver.Placement(Rect(-5f, -5f, 200f, 40f), red)
        assertEquals(red, resolver.resolveOverlays(listOf(black), listOf(cover), rect))
        val unknown = ThemeColorResolver.Placement(Rect(-5f, -5f, 200f, 40f), null)
        assertNull(resolver.resolveOverlays(listOf(black), listOf(cover, unknown), rect))
    }

    @Test
    fun `a badge's own fill too light for a dark theme is darkened, keeping its hue, and its other fills stay`() {
        val badge = Element(
            Attribute("badge", WidgetKind.Badge, props = ElementProps(widget = Widget.Badge)),
            rect,
            background = DawnColor(0xFFFFD0D0L),
        )
        val own = Item.FillLayer("badge", rect, DawnColor(0xFFFFD0D0L))
        val icon = Item.FillLayer("badge.icon", rect, DawnColor(0xFFFFD0D0L))
        val tinted = ContrastTinter(skin).tintItems(badge, listOf(own, icon))
        // Hue 0 and lightness 0.22 at the capped saturation 0.75 give RGB 98, 14, 14.
        assertEquals(DawnColor(0xFF620E0EL), (tinted[0] as Item.FillLayer).color)
        assertSame(icon, tinted[1])
    }

    @Test
    fun `the shimmer sweep opens at 1500 ms of each 3000 ms cycle and stays open for 800 ms`() {
        assertEquals(1300L, ShimmerLayers.pulsePhase(200L))
        assertEquals(0L, ShimmerLayers.pulsePhase(1600L))
        assertEquals(2000L, ShimmerLayers.pulsePhase(2500L))
        assertEquals(1300L, ShimmerLayers.pulsePhase(-2800L))
    }
}
