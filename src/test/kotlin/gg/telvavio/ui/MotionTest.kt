/*
 * The motion passes that run on a themed rule and read its laid-out elements: a toggle's track and
 * thumb easing to the new checked state, a fill's colour transition on hover, the press-shrink of
 * a keyed, interactive button, the light sweep over a shimmering badge, and the layout animator's
 * reading of the nodes' annotations.
 */
package gg.telvavio.ui

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class MotionTest {
    /**
     * Every element and its full-size layers share this 100 by 20 box at the origin.
     */
    private val rect = Rect(0f, 0f, 100f, 20f)
    private val black = DawnColor(0xFF000000L)
    private val white = DawnColor(0xFFFFFFFFL)

    /**
     * Builds a rule around a one-element tree whose root id is that element's id. It takes the
     * given layers in order and has no named styles.
     */
    private fun rule(element: Element, vararg layers: Item) =
        ThemeRule(LayoutNode("panel", Size(400f, 200f), element.id, listOf(element)), layers.toList(), emptyMap())

    /**
     * The track fill is white when checked and black when not. The 20-wide thumb layer sits at the
     * given x, so checked frames pass 20 and unchecked ones 0.
     */
    private fun toggleFrame(checked: Boolean, thumbX: Float, interactive: Boolean = true) = rule(
        Element(Attribute("sound", WidgetKind.Toggle, props = ElementProps(interactive = interactive, checked = checked)), rect),
        Item.FillLayer("sound", rect, if (checked) white else black),
        Item.FillLayer("sound.toggle-thumb", Rect(thumbX, 0f, 20f, 20f), white),
    )

    /**
     * Reads the second layer, which relies on toggleFrame putting the thumb after the track.
     */
    private fun thumbX(rule: ThemeRule) = (rule.layers[1] as Item.FillLayer).bounds.x

    @Test
    fun `a toggle whose checked state flips eases its thumb over 140 ms, a non-interactive one jumps`() {
        val animator = ToggleAnimator()
        // The first reconcile records the unchecked state; its returned rule is not checked.
        animator.reconcile(toggleFrame(false, 0f), false)
        val on = toggleFrame(true, 20f)
        // Right after the flip, the rule comes back with the thumb still at the old x of 0, not
        // the new frame's 20.
        assertEquals(0f, thumbX(animator.reconcile(on, false)))
        // 70 of 140 ms eases (out cubic) to 0.875 of the 20 px travel.
        animator.advance(70L)
        // 0.875 × 20 = 17.5 px from the start at 0.
        assertEquals(17.5f, thumbX(animator.reconcile(on, false)))
        // A further 70 ms reaches the full 140 ms, so the animator stops being active.
        animator.advance(70L)
        assertFalse(animator.isActive)

        val still = ToggleAnimator()
        still.reconcile(toggleFrame(false, 0f, interactive = false), false)
        val flipped = toggleFrame(true, 20f, interactive = false)
        // For a non-interactive toggle the flipped frame comes back as the same instance, with the
        // thumb already at 20.
        assertSame(flipped, still.reconcile(flipped, false))
    }

    @Test
    fun `an animatable fill blends from its old colour when hovered, over its own timing`() {
        // The fill is white when hovered and black when not. The animated flag and the 200 ms
        // timing are the card's own props.
        fun frame(hovered: Boolean, animated: Boolean = true) = rule(
            Element(Attribute("card", WidgetKind.Card, props = ElementProps(animated = animated, hovered = hovered, timing = MotionTiming(200L))), rect),
            Item.FillLayer("card", rect, if (hovered) white else black),
        )
        val cache = TransitionCache()
        // The first pass records the card's black fill as its starting colour.
        cache.applyTransitions(frame(false), false)
        val hovered = frame(true)
        // On the first hovered frame the fill still shows the old black, not the frame's white.
        assertEquals(black, (cache.applyTransitions(hovered, false).layers[0] as Item.FillLayer).color)
        // 100 of 200 ms eases (out quad) to 0.75: each channel at 191.
        cache.tick(100L)
        // 191 is 0xBF in each of red, green and blue. Alpha stays at 0xFF because both colours are
        // opaque.
        assertEquals(DawnColor(0xFFBFBFBFL), (cache.applyTransitions(hovered, false).layers[0] as Item.FillLayer).color)

        val fixed = TransitionCache()
        fixed.applyTransitions(frame(false, animated = false), false)
        val jump = frame(true, animated = false)
        // With animated off, the hovered frame comes back unchanged as the same instance.
        assertSame(jump, fixed.applyTransitions(jump, false))
    }

    @Test
    fun `a pressed button with a key shrinks its own layers about its centre, one without a key does not`() {
        fun press(key: String?): Pair<FocusHighlight, ThemeRule> {
            // The button is interactive either way; only the key differs between the two calls.
            val button = Element(Attribute("play", WidgetKind.Button, props = ElementProps(interactive = true, key = key)), rect)
            val themed = rule(button, Item.FillLayer("play.fill", rect, black))
                .copy(namedStyles = mapOf("play.fill" to ItemRef("play.fill", "play", null, null)))
            // The highlight targets the button and is advanced 80 ms before the rule is passed in.
            return FocusHighlight().apply { updateTarget(listOf(button)); advance(80L) } to themed
        }
        val (highlight, themed) = press("launcher.play")
        val shrunk = (highlight.applyHighlight(themed).layers[0] as Item.FillLayer).bounds
        // After 80 ms the 100-wide fill is 98.5 wide, a shrink of 1.5 px.
        assertEquals(98.5f, shrunk.width, 1e-4f)
        // Its centre stays at x 50, the same as the unpressed rect, so the shrink is about the
        // centre.
        assertEquals(50f, shrunk.x + shrunk.width / 2f, 1e-4f)

        val (idle, plain) = press(null)
        // Without a key, no shrink is applied and the rule comes back as the same instance.
        assertSame(plain, idle.applyHighlight(plain))
    }

    @Test
    fun `a shimmering badge's fill gets a clipped sweep inside the window, a plain badge none`() {
        fun badge(shimmer: Boolean) = rule(
            Element(Attribute("gems", WidgetKind.Badge, props = ElementProps(shimmer = shimmer)), rect),
            Item.FillLayer("gems", rect, black),
        )
        // 1900 ms is 400 ms into the 800 ms window that opens at 1500 ms of each 3000 ms cycle.
        val swept = ShimmerLayers.applyShimmer(badge(true), 1900L, false).layers
        // The sweep is added right after the badge's fill, between two clip layers, and the fill
        // stays first.
        assertEquals(listOf("gems", "gems.shimmer-clip", "gems.shimmer", "gems.shimmer-clip"), swept.map { it.label })
        // The middle stop of the sweep is at 0.5, for a time exactly halfway through the window.
        assertEquals(0.5f, (swept[2] as Item.ShimmerLayer).stops[2].position, 1e-4f)
        val plain = badge(false)
        // Without the shimmer prop, the same rule instance comes back.
        assertSame(plain, ShimmerLayers.applyShimmer(plain, 1900L, false))
    }

    @Test
    fun `the nodes' annotations give the layout animator its modal and initially hidden keys and each node's group`() {
        // body is marked to start hidden, and its unannotated child "label" tests the group
        // fallback.
        val body = Attribute(
            "body", WidgetKind.Surface, props = ElementProps(annotation = Annotation("body", startsHidden = true)),
            children = listOf(Attribute("label", WidgetKind.Text)),
        )
        // dialog is the only node marked modal.
        val dialog = Attribute("dialog", WidgetKind.Panel, props = ElementProps(annotation = Annotation("dialog", isModal = true)), children = listOf(body))
        val root = LayoutEngine().layout(DocumentRoot("main", dialog), Size(400f, 200f), Facet.of(emptyMap()), emptyMap())
        val animator = LayoutAnimator(reversed = false)
        // Only annotated nodes with the modal flag are returned, so body is not included.
        assertEquals(setOf("dialog"), animator.getModalIds(root))
        // Only body carries startsHidden, so the set has just that key.
        assertEquals(setOf("body"), animator.getInitialIds(root))
        // An unannotated node falls in its nearest annotated ancestor's group.
        assertEquals(mapOf("dialog" to "dialog", "body" to "body", "label" to "body"), animator.getOutputs(root))
    }
}
