/*
 * Exercises the component-tree builder. componentTree opens a document with an id and runs a block
 * in which helpers such as showBadge, button, child, bounds, card, style and scroll add children
 * and write their geometry, style, props, layout and action. The built document is read back
 * through root, children, geometry and style. The several spellings of bounds and of the scale
 * helpers must agree.
 */
package gg.telvavio.ui

import gg.telvavio.ui.components.bounds
import gg.telvavio.ui.components.dimension
import gg.telvavio.ui.components.dp
import gg.telvavio.ui.components.px
import gg.telvavio.ui.components.scaled
import gg.telvavio.ui.components.scaledPx
import gg.telvavio.ui.components.showBadge
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ComponentScopeTest {
    private val red = Color(0xFFD03030L)

    @Test
    fun `a 002 badge builder produces a keyed, placed and styled node in the document`() {
        val doc = componentTree("shell") {
            // Scale 2 doubles every inset and size given here: top 6 becomes 12 px, end 10 becomes
            // 20 and the radius 4 becomes 8.
            showBadge(this, "status-live", red, ring = true, top = 6, end = 10, scale = 2f)
            button("close") { onClick(Icon2("window.close")) }
        }

        assertEquals("shell", doc.id)
        // Children keep the order they were added in, the badge before the close button.
        assertEquals(listOf("status-live", "close"), doc.root.children.map { it.name })
        val badge = doc.root.children[0]
        assertEquals(WidgetKind.Panel, badge.kind)
        // start 8 and top 6 place it; with no width or height it fills the parent less the insets.
        assertEquals(
            Geometry(
                width = Dimension.Fill(16f + 20f),
                height = Dimension.Fill(12f + 16f),
                x = Dimension.Pixels(16f),
                y = Dimension.Pixels(12f),
            ),
            badge.geometry,
        )
        assertEquals(4f * 2f, badge.style.cornerRadius)
        assertEquals(BrushSpec(TextValue.literal(red), TextValue.literal(4f), 2200), badge.style.borderStyle)
        // The badge gets no action, while the button's onClick key lands on its own node.
        assertNull(badge.action)
        assertEquals(Icon2("window.close"), doc.root.children[1].action)
    }

    @Test
    fun `an explicit width wins over a right inset, and edges alone fill between them`() {
        val widthSet = BoundsBuilder().apply { left = Dimension.Pixels(4f); right(Dimension.Pixels(6f)); width(Dimension.Pixels(50f)) }
        // Width 50 is kept even though left 4 and right 6 are also set.
        assertEquals(Dimension.Pixels(50f), widthSet.build().width)
        val edges = BoundsBuilder().apply { setRight(Dimension.Pixels(6f)) }.build()
        // With only a right edge of 6, the width becomes Fill(6) and every other geometry field
        // keeps its default.
        assertEquals(Geometry(width = Dimension.Fill(6f)), edges)
    }

    @Test
    fun `bounds blocks in every calling form write the same geometry`() {
        val expected = Geometry(width = Dimension.Pixels(30f), x = Dimension.Pixels(3f))
        val asValue: (BoundsBuilder) -> Unit = { it.width(Dimension.Pixels(30f)); it.x = Dimension.Pixels(3f) }
        // A receiver block, a named parameter, an it parameter and a stored function value must
        // all give width 30 at x 3. setLeft, start and x all write x.
        val forms = listOf<ComponentScope.() -> Unit>(
            { bounds { width(Dimension.Pixels(30f)); setLeft(Dimension.Pixels(3f)) } },
            { bounds { b -> b.w = Dimension.Pixels(30f); b.start(Dimension.Pixels(3f)) } },
            { bounds { it.width = Dimension.Pixels(30f); it.x(Dimension.Pixels(3f)) } },
            { bounds(asValue) },
        )
        forms.forEach { form -> assertEquals(expected, componentTree("root", block = form).root.geometry) }
    }

    @Test
    fun `the scaling helpers all give the value times the scale in pixels`() {
        val expected = Dimension.Pixels(15f)
        // 10 at scale 1.5 gives 15 px for Int and Float inputs, and for the extension forms too.
        listOf(dimension(10, 1.5f), px(10, 1.5f), scaledPx(10f, 1.5f), 10.dp(1.5f), 10.scaled(1.5f))
            .forEach { assertEquals(expected, it) }
    }

    @Test
    fun `card, style and scroll settings reach the node, and any action key survives as a command`() {
        val node = componentTree("root") {
            child("list") {
                card { setWidget(ComponentKind.Card); tooltip("list.tip"); action(Icon2("Open settings")) }
                style { zIndex = 3; fill(TextValue.literal(red)) }
                scroll { enabled(true); offset(TextValue.binding("list.scrollY", 0f)) }
            }
        }.root.children.single()

        assertEquals(ComponentKind.Card, node.props.widget)
        assertEquals("list.tip", node.props.tooltipId)
        // A zIndex set in the style block is read back as the node's elevation.
        assertEquals(3, node.style.elevation)
        assertEquals(TextValue.literal(red), node.style.background)
        // Turning scrolling on sets the layout's sizeMode to Scroll, and the offset binding is
        // kept as endSpacing.
        assertEquals(LayoutMode.Scroll, node.layout.sizeMode)
        assertEquals(TextValue.binding("list.scrollY", 0f), node.layout.endSpacing)
        assertEquals(Icon2("Open settings"), node.action)
        // The action key holds a space, yet the command made from it must still pass
        // PathValidator.isValidPath.
        assertEquals(true, PathValidator.isValidPath(node.command!!.id))
    }
}
