/*
 * Tests for the document builder DSL. A nested block builds a tree of named, typed nodes whose
 * props, commands and text bindings are read back. A scale context fills in a search box's default
 * height. ElementBuilder's flags land on the built props, and DocumentBuilder takes a single root.
 */
package gg.telvavio.ui

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class TreeBuilderTest {
    @Test
    fun `document builds the attribute tree from the panel block`() {
        // Theme2.default is passed only here; the later tests call document without a theme.
        val doc = document("home", Theme2.default) {
            panel("main") {
                addRow("header") {
                    // bindString records a Fallback binding that holds the key and its default,
                    // not a resolved string, as asserted below.
                    addText("title") { primaryText = bindString("user.name", "Guest") }
                    addButton("play") {
                        command = Command("game.play")
                        // lineCount is set to 0 here, yet it reads back as 1 below, so the builder
                        // does not keep a zero count.
                        configureAppearance { preferredHeight = 32f; tooltip = Command("game.tip"); lineCount = 0 }
                    }
                }
                addScroll("list") {}
            }
        }

        assertEquals("home", doc.id)
        val root = doc.root
        assertEquals("main" to WidgetKind.Panel, root.name to root.kind)
        assertEquals(listOf("header", "list"), root.children.map { it.name })
        val header = root.children[0]
        assertEquals(listOf(WidgetKind.Text, WidgetKind.Button), header.children.map { it.kind })
        assertEquals(TextValue.Fallback("user.name", "Guest"), header.children[0].textBinding)
        val play = header.children[1]
        assertEquals(Command("game.play"), play.command)
        assertEquals(32f, play.props.preferredHeight)
        assertEquals(Command("game.tip"), play.props.tooltip)
        assertEquals(1, play.props.lineCount)
        // The panel was given no appearance block, so its props equal a default ElementProps.
        assertEquals(ElementProps(), root.props)
    }

    @Test
    fun `a search box without a height takes the scale below 1 only`() {
        // The search box sets no height, so any height comes from the scale in effect: 0.8 yields
        // 0.8, while 1 leaves it null.
        fun searchHeight(scale: Float) = ScaleContext2.withScale(scale) {
            document("d") { panel("p") { addSearchBox("q") {} } }.root.children[0].props.preferredHeight
        }
        assertEquals(0.8f, searchHeight(0.8f))
        assertNull(searchHeight(1f))

        // An explicit preferredHeight of 40 wins over the 0.8 the scale would give.
        val set = ScaleContext2.withScale(0.8f) {
            document("d") { panel("p") { addSearchBox("q") { configureAppearance { preferredHeight = 40f } } } }
        }
        assertEquals(40f, set.root.children[0].props.preferredHeight)
    }

    @Test
    fun `builder flags reach the fields the readers read`() {
        val props = ElementBuilder().apply {
            pinned = true; hidden = true; selectable = true; renderMode = SliderMode.VerticalResize
            rawText = "1a"
        }.build()
        assertEquals(listOf(true, true, true), listOf(props.isPinned, props.isHidden, props.isSelectable))
        assertEquals(SliderMode.VerticalResize, props.mode)
        // The stored rawText is not the assigned "1a" but a ref- form of it.
        assertEquals("ref-00310061", props.rawText)
    }

    @Test
    fun `a document takes one root and a failed block leaves none`() {
        val builder = DocumentBuilder()
        // error() throws IllegalStateException inside the block, and the exception reaches the
        // caller. No root is kept, so panel("b") is still accepted as the first root.
        assertThrows(IllegalStateException::class.java) { builder.panel("a") { error("boom") } }
        builder.panel("b")
        assertEquals("b", builder.getRoot().name)
        // Once a root exists, a second panel call throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { builder.panel("c") }
    }
}
