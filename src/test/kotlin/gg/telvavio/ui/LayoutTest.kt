/*
 * Lays out small attribute trees with LayoutEngine and resolves clicks on the result with
 * HitTester and TargetResolver: the job end to end, then the flow, scroll and binding rules the
 * placement rests on, a timed overlay's cutoff in hit tests, and the layout's placeholder index
 * that drives the skeleton shimmer. The
 * input end of a laid-out node: a primary click on a slider element sends the command that stays
 * on its node, with the value under the pointer.
 */
package gg.telvavio.ui

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Each test builds its own attribute tree; the fields and helpers below are shared fixtures that
 * keep no state between tests.
 */
class LayoutTest {
    /**
     * The slider fixture carries this command, and the slider tests pass its id as the set of
     * known ids, so one object links the node to the expected update.
     */
    private val volume = Command("settings.volume")

    /**
     * The track spans x 0 to 200 with a range up to 100 in steps of 10, and the value is bound
     * under the key "settings.volume" with a default of 0. The stored sliderValue of 30 is not the
     * answer: the first test expects 60, which comes from the pointer's x alone.
     */
    private fun slider(mode: SliderMode = SliderMode.Standard) = Element(
        Attribute(
            "volume", WidgetKind.Slider,
            props = ElementProps(maxValue = 100f, step = 10f, mode = mode),
            value = Bindable.binding("settings.volume", 0f),
            command = volume,
        ),
        Rect(0f, 0f, 200f, 20f),
        sliderValue = 30f,
    )

    @Test
    fun `a click on a slider sends its node's command with the stepped value under the binding key`() {
        // 110 of 200 is 55, which steps to 60.
        val update = buildSliderUpdate(slider(), 110f, 10f, ButtonEmphasis.Primary, setOf(volume.id))!!
        // The update takes the id of the command on the node itself, not an id derived from the
        // attribute name "volume".
        assertEquals(volume.id, update.id)
        // The payload is keyed by the binding key, not the attribute name, and holds the stepped
        // value as a double.
        assertEquals(FacetValue.DoubleValue(60.0), update.payload["settings.volume"])
    }

    @Test
    fun `no update for an unknown command, another button, a point off the track or an undragged resize slider`() {
        // The same click as the passing test, but with no known ids, so the node's command is not
        // accepted.
        assertNull(buildSliderUpdate(slider(), 110f, 10f, ButtonEmphasis.Primary, emptySet()))
        // Only the primary button sets the value; a secondary click at the same point gives
        // nothing.
        assertNull(buildSliderUpdate(slider(), 110f, 10f, ButtonEmphasis.Secondary, setOf(volume.id)))
        // x 210 lies past the track's right edge at 200, so there is no value to take.
        assertNull(buildSliderUpdate(slider(), 210f, 10f, ButtonEmphasis.Primary, setOf(volume.id)))
        // The same primary click on a VerticalResize slider gives null, so that mode does not set
        // a value from a plain click.
        assertNull(buildSliderUpdate(slider(SliderMode.VerticalResize), 110f, 10f, ButtonEmphasis.Primary, setOf(volume.id)))
    }

    /**
     * With an empty facet every binding falls back to its default, for example "Guest" and an
     * active panel in the binding test.
     */
    private val none = Facet.of(emptyMap())

    /**
     * Wraps the root in a DocumentRoot named "main" and lays it out at 400 by 200 by default, with
     * no scroll offsets unless a test passes some.
     */
    private fun layout(root: Attribute, facet: Facet = none, offsets: Map<String, Vec2> = emptyMap(), size: Size = Size(400f, 200f)) =
        LayoutEngine().layout(DocumentRoot("main", root), size, facet, offsets)

    /**
     * The non-null assertion turns a missing node into an immediate failure in the test.
     */
    private fun LayoutNode.rectOf(name: String) = findChild(name)!!.rect

    /**
     * A plain surface that fills both axes unless a width or height is given, with an optional
     * command for hit tests.
     */
    private fun box(name: String, width: Dimension = Dimension.Fill(), height: Dimension = Dimension.Fill(), command: Command? = null) =
        Attribute(name, WidgetKind.Surface, Geometry(width, height), command = command)

    @Test
    fun `a panel's row is placed and a click on its second child reaches that child's command`() {
        val play = Command("launcher.play")
        // The row is fixed at 50 high with a gap of 10. The icon is fixed at 100 wide and the play
        // box fills the rest.
        val row = Attribute(
            "row", WidgetKind.Row, Geometry(height = Dimension.Pixels(50f)), GridLayout(gap = 10f),
            children = listOf(box("icon", width = Dimension.Pixels(100f)), box("play", command = play)),
        )
        // Padding of 10 on each side insets the row from the panel's edges.
        val root = Attribute("panel", WidgetKind.Panel, layout = GridLayout(padding = Padding(10f, 10f, 10f, 10f)), children = listOf(row))

        val result = layout(root)

        // The root panel takes the whole 400 by 200 viewport.
        assertEquals(Rect(0f, 0f, 400f, 200f), result.rectOf("panel"))
        // Width 400 - 10 - 10 = 380. Only the top padding moves the row down, and its height stays
        // at its fixed 50.
        assertEquals(Rect(10f, 10f, 380f, 50f), result.rectOf("row"))
        assertEquals(Rect(10f, 10f, 100f, 50f), result.rectOf("icon"))
        // x is 10 + 100 + 10 = 120 after the icon and the gap. Width is 380 - 100 - 10 = 270, the
        // rest of the row.
        assertEquals(Rect(120f, 10f, 270f, 50f), result.rectOf("play"))
        // The point (200, 30) lies inside play (x 120 to 390, y 10 to 60) and outside the icon, so
        // the predicate picks play as the group it belongs to.
        val hit = HitTester(result).findFirstGroup { it.isEnabled && it.rect.contains(200f, 30f) }!!
        assertEquals("play", hit.attribute.name)
        assertEquals(play, hit.primaryCommand)

        val resolver = TargetResolver(setOf(play.id))
        val click = resolver.resolveTarget(result, 200f, 30f)!!
        assertEquals(play.id, click.id)
        // Besides the command id, the click carries the name of the node that was hit under the
        // key "runtime.pointer.node".
        assertEquals(FacetValue.StringValue("play"), click.payload["runtime.pointer.node"])
        // (50, 30) falls on the icon, which has no command, so nothing is returned.
        assertNull(resolver.resolveTarget(result, 50f, 30f))
        // A command whose id the resolver does not know is never returned.
        assertNull(TargetResolver(emptySet()).resolveTarget(result, 200f, 30f))
    }

    @Test
    fun `fill children share what the fixed child and the gaps leave, and a column stacks with the gap`() {
        val row = Attribute(
            "row", WidgetKind.Row, layout = GridLayout(gap = 10f),
            children = listOf(box("a", width = Dimension.Pixels(100f)), box("b"), box("c", width = Dimension.Fill(10f))),
        )
        // The row is the root here, so it takes the whole 300 by 40 viewport.
        val flow = layout(row, size = Size(300f, 40f))
        // (300 - 100 - 2 * 10) / 2 = 90 each; c gives up its own 10.
        assertEquals(Rect(110f, 0f, 90f, 40f), flow.rectOf("b"))
        // x is 110 + 90 + 10 = 210. Fill(10f) takes the same 90 share as b and then shows 10 less:
        // 80.
        assertEquals(Rect(210f, 0f, 80f, 40f), flow.rectOf("c"))

        val column = Attribute(
            "col", WidgetKind.Column, layout = GridLayout(gap = 5f),
            children = listOf(box("top", height = Dimension.Pixels(20f)), box("bottom", height = Dimension.Pixels(30f))),
        )
        // bottom starts below top's 20 plus the gap of 5, at y 25. It fills the column's 300 width
        // and keeps its own 30 height.
        assertEquals(Rect(0f, 25f, 300f, 30f), layout(column, size = Size(300f, 100f)).rectOf("bottom"))
    }

    @Test
    fun `a scroll offset is clamped to the content below the viewport, in scroll mode and after layout`() {
        val list = Attribute(
            "list", WidgetKind.Scroll, Geometry(height = Dimension.Pixels(100f)),
            children = listOf(box("content", height = Dimension.Pixels(300f))),
        )
        val root = Attribute("panel", WidgetKind.Panel, children = listOf(list))
        // 300 of content in a 100 viewport scrolls at most 200.
        assertEquals(-200f, layout(root, offsets = mapOf("list" to Vec2(0f, 500f))).rectOf("content").y)
        // An offset of 50 is inside the 0 to 200 range, so it is applied unchanged and moves the
        // content up to y -50.
        assertEquals(-50f, layout(root, offsets = mapOf("list" to Vec2(0f, 50f))).rectOf("content").y)

        // A column is scrolled after layout, and clamped the same way: 200 of content in 100.
        val column = Attribute(
            "feed", WidgetKind.Column, Geometry(height = Dimension.Pixels(100f)),
            children = listOf(box("first", height = Dimension.Pixels(100f)), box("second", height = Dimension.Pixels(100f))),
        )
        // A request of 150 is more than the 100 the column can scroll, since its content is 200
        // high in a 100 viewport.
        val scrolled = layout(Attribute("panel", WidgetKind.Panel, children = listOf(column)), offsets = mapOf("feed" to Vec2(0f, 150f)))
        // second sits at y 100 before scrolling; the offset clamped to 100 brings it to 0.
        assertEquals(0f, scrolled.rectOf("second").y)
        // The scrolled column itself stays in place; only its children move.
        assertEquals(0f, scrolled.rectOf("feed").y)
    }

    @Test
    fun `bindings resolve against the facet and an inactive parent makes its subtree inactive`() {
        // The child's text comes from "profile.name" and falls back to "Guest" when the facet
        // lacks that key.
        val child = box("child").copy(textBinding = Bindable.binding("profile.name", "Guest"))
        // Only the panel carries an active binding, with a default of true. The child has none of
        // its own.
        val root = Attribute("panel", WidgetKind.Panel, activeBinding = Bindable.binding("panel.open", true), children = listOf(child))

        val open = layout(root)
        // The empty facet gives the default text, and the panel's default keeps the child enabled.
        assertEquals("Guest", open.findChild("child")!!.text)
        assertTrue(open.findChild("child")!!.isEnabled)

        val facet = Facet.of(mapOf("panel.open" to FacetValue.BooleanValue(false), "profile.name" to FacetValue.StringValue("Ada")))
        val closed = layout(root, facet)
        assertEquals("Ada", closed.findChild("child")!!.text)
        // The child has no active binding of its own, yet it is disabled because its parent
        // resolved "panel.open" to false.
        assertFalse(closed.findChild("child")!!.isEnabled)
    }

    @Test
    fun `a moving skeleton and a progress bar without a value shimmer, and the sweep moves the skeleton's stops`() {
        // The nodes cover four cases: a moving skeleton, a static one, a progress bar with no
        // value, and one with a literal 0.5 value.
        val root = Attribute(
            "panel", WidgetKind.Panel,
            children = listOf(
                Attribute("skel", WidgetKind.Skeleton),
                Attribute("still", WidgetKind.Skeleton, props = ElementProps(isStatic = true)),
                Attribute("load", WidgetKind.ProgressBar),
                Attribute("done", WidgetKind.ProgressBar, value = Bindable.literal(0.5f)),
            ),
        )
        val result = layout(root)
        // Only skel and load appear in the map. The static skeleton and the progress bar with a
        // value get no entry.
        assertEquals(
            mapOf("skel" to ShimmerAnimator.ShimmerTarget.Skeleton, "load" to ShimmerAnimator.ShimmerTarget.Progress),
            result.bindings.placeholderModes,
        )
        val white = DawnColor(0xFFFFFFFFL)
        // A sweep layer labelled "skel.shimmer" with five white stops spaced evenly from 0 to 1.
        val sweep = Item.ShimmerLayer("skel.shimmer", Rect(0f, 0f, 100f, 20f), white, white, stops = List(5) { ColorStop(white, it / 4f) })
        // The rule pairs the laid-out tree with the single sweep layer and has no named styles.
        val rule = ThemeRule(result, listOf(sweep), emptyMap())
        // 700 ms into the 1400 ms period puts the sweep's centre at 0.5; at 0 ms the rule is kept.
        val swept = ShimmerAnimator.advanceShimmer(rule, 700L).layers[0] as Item.ShimmerLayer
        // With the centre at 0.5 the five stops come out at quarter steps from 0 to 1.
        assertEquals(listOf(0f, 0.25f, 0.5f, 0.75f, 1f), swept.stops.map { it.position })
        // 1400 ms is one whole period and lands back on the start, so advanceShimmer returns the
        // same rule instance, checked by identity.
        assertTrue(ShimmerAnimator.advanceShimmer(rule, 1400L) === rule)
    }

    @Test
    fun `below a timed overlay's cutoff its content is hit only while focus is on or under the overlay`() {
        // The overlay's annotation carries a tween. In the assertions below, its cutoff falls
        // between y 30 and y 60.
        val sheet = Attribute(
            "sheet", WidgetKind.Surface,
            props = ElementProps(annotation = Annotation("sheet", tween = Tween(40f, 200L, Easing.EaseOutCubic))),
            children = listOf(box("row")),
        )
        val result = layout(Attribute("panel", WidgetKind.Panel, children = listOf(sheet)))
        val tester = HitTester(result)
        val row = result.findChild("row")!!
        // At y 30 the row is hit without any focus.
        assertTrue(tester.isVisibleAt(row, 10f, 30f))
        // At y 60, below the cutoff, the row is not hit while nothing is focused.
        assertFalse(tester.isVisibleAt(row, 10f, 60f))
        tester.setFocusedId("row")
        // Once the focus is on the row, which is inside the overlay, the same point below the
        // cutoff counts as a hit.
        assertTrue(tester.isVisibleAt(row, 10f, 60f))
    }
}
