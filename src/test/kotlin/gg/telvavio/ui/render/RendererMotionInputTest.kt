/*
 * Tests of the renderer's pointer, frame and motion pieces without a window, on the shell as Main
 * lays it out: the hover and press tones of the element under the pointer (a card's button's
 * over its own face), the pointer's shape, the frame cache's reuse and repaint paths, and the
 * slide of a selection marker.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.input.pointer.PointerIcon
import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Attribute
import gg.telvavio.ui.CursorType
import gg.telvavio.ui.CursorZone
import gg.telvavio.ui.ElementProps
import gg.telvavio.ui.Facet
import gg.telvavio.ui.FrameEvent
import gg.telvavio.ui.FrameEventKind
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.InputContext
import gg.telvavio.ui.LayerKind
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Rect
import gg.telvavio.ui.RetentionMode
import gg.telvavio.ui.Size
import gg.telvavio.ui.Style2
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.WidgetKind
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.host.CosmeticsScreen
import gg.telvavio.ui.host.LauncherShell
import gg.telvavio.ui.host.StoreScreen
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import androidx.compose.ui.geometry.Size as PxSize
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import gg.telvavio.ui.DawnColor
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.StrokeStyle
import gg.telvavio.ui.theme.BorderStyle
import gg.telvavio.ui.Element as LayoutElement

/**
 * Each test lays out the shell at 1280 x 800 with an empty facet, or the shipped shell with its
 * own facet. Coordinates such as (36, 114) or (600, 400) therefore point into that layout's rects.
 */
class RendererMotionInputTest {
    /**
     * The server comes from inline JSON holding only an account name and the theme.
     */
    private val server = LauncherServer(Json.parseToJsonElement("""{"account":{"name":"Wren"},"theme":"dawn"}""").jsonObject)
    private val shell = LauncherShell(server)
    private val theme = ThemeColors2()
    /**
     * The rail entry that the hover, cursor and selection-marker tests aim at.
     */
    private val entry = "shell-rail-item-profiles"

    /**
     * A new LayoutEngine runs on each call, so two calls give equal but distinct trees, which the
     * frame-reuse test depends on.
     */
    private fun layout() = LayoutEngine().layout(shell.document(), Size(1280f, 800f), Facet.empty(), emptyMap())

    @Test
    fun theControlUnderThePointerShowsTheHoverToneAndThePressedOneTheActiveTone() {
        val tree = layout()
        val r = tree.findChild(entry)!!.rect
        val known = LauncherShell.commands(tree)
        val finder = TargetResolver(known)
        // The point is the centre of the entry's rect.
        val hovered = hoverTargetAt(finder, tree, known, r.x + r.width / 2f, r.y + r.height / 2f)
        assertEquals(entry, hovered)
        // The content area fires nothing, so nothing is hovered there.
        assertNull(hoverTargetAt(finder, tree, known, 600f, 400f))

        // The frame as DawnRenderer gets it: one FrameCache through one ItemIndexCache.
        val frames = FrameCache()
        val index = ItemIndexCache()
        // Builds a frame through one FrameCache, resolves it through one ItemIndexCache, and keeps
        // only RoundedRect commands whose key ends in ".hover", as key-colour pairs. An empty
        // Highlights must therefore give an empty list.
        fun tones(h: Highlights) = index.resolve(frames.obtainFrame(tree, theme, h, InputContext(), RetentionMode.RetainWithinLayoutWindow, "t", "t", {}, true))
            .filterIsInstance<Element.RoundedRect>().filter { it.key.endsWith(".hover") }.map { it.key to it.color }
        assertEquals(listOf("$entry.hover" to theme.hover), tones(Highlights(hoveredId = hovered)))
        // The pointer moving on to the next entry moves the tone with it.
        val next = "shell-rail-item-community"
        assertEquals(listOf("$next.hover" to theme.hover), tones(Highlights(hoveredId = next)))
        // Pressing the hovered entry keeps the ".hover" key but switches its colour from
        // theme.hover to theme.active.
        assertEquals(listOf("$next.hover" to theme.active), tones(Highlights(hoveredId = next, pressedId = next)))
        assertEquals(emptyList<Pair<String, Any>>(), tones(Highlights()))
        // A card's button (Store's View Item, Inventory's Equip) shows its tone: no opaque fill drawn after it covers it.
        val shipped = LauncherShell(LauncherServer.fromFile())
        for ((section, button) in listOf(NavSection.Store to "${StoreScreen.cardId("ember-cape")}-action", NavSection.Cosmetics to "${CosmeticsScreen.cardId("ember-cape")}-action")) {
            shipped.select(section)
            val page = LayoutEngine().layout(shipped.document(), Size(1280f, 800f), shipped.facet, emptyMap())
            // The centre of the card's action button, used both for the hover lookup and for the
            // cover check below.
            val (x, y) = page.findChild(button)!!.rect.let { it.x + it.width / 2f to it.y + it.height / 2f }
            val commands = LauncherShell.commands(page)
            assertEquals(button, hoverTargetAt(TargetResolver(commands), page, commands, x, y))
            // Draws the page straight through LayoutCommandBuilder with the button hovered; no
            // FrameCache is involved.
            val drawn = LayoutCommandBuilder(shipped.theme.palette, Highlights(hoveredId = button)).build(page).commands
            val tone = drawn.indexOfFirst { it.key == "$button.hover" }
            // The tone must exist, and no later RoundedRect or Rect may be fully opaque (alpha >=
            // 1 and top argb byte 0xFF) with bounds containing the centre; the button id is the
            // failure message.
            assertTrue(tone >= 0 && drawn.drop(tone + 1).none {
                it is Element.RoundedRect && it.alpha >= 1f && it.color.argb ushr 24 == 0xFFL && it.bounds.contains(x, y) ||
                    it is Element.Rect && it.alpha >= 1f && it.color.argb ushr 24 == 0xFFL && it.bounds.contains(x, y)
            }, button)
        }
    }

    @Test
    fun thePointerIsAHandOverAControlAndTakesTheZonesIcon() {
        val tree = layout()
        val r = tree.findChild(entry)!!.rect
        // A point 1 px inside the entry's corner already gives Hand; with a null target over the
        // content area the result is Default.
        assertEquals(CursorType.Hand, cursorShapeAt(tree, entry, r.x + 1f, r.y + 1f))
        assertEquals(CursorType.Default, cursorShapeAt(tree, null, 600f, 400f))
        val field = LayoutNode("f", Size(100f, 40f), "root", listOf(LayoutElement(Attribute("field", WidgetKind.Input), Rect(0f, 0f, 100f, 40f))))
        // An Input widget gives the Text shape even with no target id.
        assertEquals(CursorType.Text, cursorShapeAt(field, null, 10f, 10f))
        val named = PointerIcon.Crosshair
        // The zone names the Hand shape "finger", which the map resolves to Crosshair; the Default
        // name "arrow" has no entry in the map.
        val icons = CursorIcons(CursorZone(Rect(0f, 0f, 1280f, 800f), "arrow", "finger"), mapOf("finger" to named))
        assertSame(named, pointerIconFor(CursorType.Hand, icons))
        // A name the icons lack falls back to the platform's icon for the shape.
        assertEquals(PointerIcon.Default, pointerIconFor(CursorType.Default, icons))
    }

    @Test
    fun theFrameIsReusedForTheSameTreeProjectedOntoAnEqualOneAndRepaintedForANewHover() {
        val cache = FrameCache()
        val events = mutableListOf<FrameEvent>()
        fun frame(tree: gg.telvavio.ui.LayoutTree, h: Highlights = Highlights()) =
            cache.obtainFrame(tree, theme, h, InputContext(), RetentionMode.RetainWithinLayoutWindow, "owner", "t", { events += it }, true)
        val tree = layout()
        val first = frame(tree)
        // The same tree instance gives back the very same frame object.
        assertSame(first, frame(tree))
        val equal = layout()
        // An equal but distinct tree gives a frame that carries the new tree instance.
        assertSame(equal, frame(equal).layoutTree)
        val hovered = frame(equal, Highlights(hoveredId = entry))
        // The four calls produce, in order: built, reused, projected onto the equal tree, and
        // partially repainted for the hover.
        assertEquals(
            listOf(FrameEventKind.CommandFrameBuilt, FrameEventKind.RenderFrameReused, FrameEventKind.CommandFrameProjected, FrameEventKind.CommandFramePartiallyRepainted),
            events.map { it.kind },
        )
        // The repaint adds the one tone and keeps the commands in front of it as they were.
        assertEquals(first.size + 1, hovered.size)
        // The first command is the same instance in both frames, so the repaint kept it rather
        // than rebuilding it.
        assertSame(first[0], hovered[0])
        // The repaint event reports at least one retained command.
        assertTrue(events.last().retainedCount > 0)
    }

    @Test
    fun aMovedSelectionMarkerSlidesFromItsOldPlaceBackToItsOwn() {
        // Uses RebuildOnScroll with no owner; a fresh FrameCache for each frame keeps before and
        // after from sharing cached state.
        val before = FrameCache().obtainFrame(layout(), theme, Highlights(), InputContext(), RetentionMode.RebuildOnScroll, null, "t", {}, true)
        // A click on the second rail entry selects Profiles.
        shell.dispatch(TargetResolver(LauncherShell.commands(before.layoutTree)).resolveTarget(before.layoutTree, 36f, 114f)!!)
        assertEquals(NavSection.Profiles, shell.selected)
        val after = FrameCache().obtainFrame(layout(), theme, Highlights(), InputContext(), RetentionMode.RebuildOnScroll, null, "t", {}, true)
        // RendererMotion starts with no scroll offsets and follows the two frames in order, so it
        // compares the marker's place in the first with its place in the second.
        val motion = RendererMotion(emptyMap())
        motion.follow(before)
        motion.follow(after)
        // The marker now drawn on Profiles starts one entry (40 px) up, where Home's was.
        assertEquals(mapOf("$entry-active" to Style2(0f, -40f)), motion.slides.value)
        // The slide collector eases the offset to (0, 0) and leaves no slide targets.
        runBlocking(TestClock()) { motion.slideCollector().emit(true) }
        assertEquals(Style2(0f, 0f), motion.slides.value["$entry-active"])
        assertTrue(motion.slideTargets.value.isEmpty())
    }

    @Test
    fun aWheelTurnSpringsTheShownOffsetsToWhereItHeads() {
        val motion = RendererMotion(mapOf("list" to Style2(0f, 0f), "other" to Style2(0f, 5f)))
        val clock = TestClock()
        // Only "list" differs from the current value, going from y = 0 to y = 120; "other" stays
        // at 5.
        motion.scrollTo(motion.scrolled.value, mapOf("list" to Style2(0f, 120f), "other" to Style2(0f, 5f)))
        // Only the container that moves is still to reach.
        assertEquals(setOf("list"), motion.scrollTargets.value.keys)
        runBlocking(clock) { motion.scrollCollector().emit(true) }
        // A time past 16 ms shows that more than one frame ran before the offset settled.
        assertTrue(clock.now > 16_000_000L, "the offset eases over several frames")
        assertEquals(mapOf("list" to Style2(0f, 120f), "other" to Style2(0f, 5f)), motion.scrolled.value)
    }

    @Test
    fun theHomeHeaderWelcomeTakesItsMeasuredWidthAndTheNameFollows() {
        val welcome = Element.TextBlock("dawn-home-header-welcome", Rect(0f, 0f, 200f, 36f))
        val name = Element.TextBlock("dawn-home-header-account-name", Rect(200f, 0f, 100f, 36f))
        val avatar = Element.BurstNode("dawn-home-header-avatar", Rect(300f, 0f, 36f, 36f))
        // The name keeps 40 font sizes (36 / 36 = 1 px each): a measured 299 is held at 260.
        val out = shiftHeaderItems(listOf(welcome, name, avatar)) { 299f }
        assertEquals(Rect(0f, 0f, 260f, 36f), (out[0] as Element.TextBlock).bounds)
        assertEquals(Rect(260f, 0f, 40f, 36f), (out[1] as Element.TextBlock).bounds)
        assertEquals(360f, (out[2] as Element.BurstNode).bounds.x)
        // Without the header the list comes back as it was.
        val other = listOf(welcome)
        // assertSame: with no header items the very same list instance is returned.
        assertSame(other, shiftHeaderItems(other) { 10f })
    }

    @Test
    fun theCaretCollapsesASelectionOrStepsOneCharacterWithinTheText() {
        // The first case lands the caret on index 1, the second stays at 5 (the length of
        // "hello"), and a zero step gives null.
        assertEquals(PositionedText("hello", 1), computeCaretMove("hello", 1, 4, 4, -1f))
        assertEquals(PositionedText("hello", 5), computeCaretMove("hello", 5, 5, 5, 1f))
        assertNull(computeCaretMove("hello", 2, 2, 2, 0f))
    }

    @Test
    fun anActiveModalScrimLeavesTheOpenClipsAndCoversTheViewport() {
        // The scrim is on the Modal layer at (50, 50, 100, 100), which is smaller than the 400 x
        // 300 viewport.
        val scrim = LayoutElement(Attribute("dialog-scrim", WidgetKind.Panel, props = ElementProps(layer = LayerKind.Modal)), Rect(50f, 50f, 100f, 100f))
        val tree = LayoutNode("t", Size(400f, 300f), "root", listOf(LayoutElement(Attribute("root", WidgetKind.Panel), Rect(0f, 0f, 400f, 300f)), scrim))
        val clip = Element.ClipRectCommand("panel.clip", Rect(40f, 40f, 200f, 200f))
        val end = Element.ClipPopCommand("panel.clip-end")
        // The expected order keeps the open clip, then a pop keyed "dialog-scrim.viewport-pop-0",
        // then the scrim rect widened to (0, 0, 400, 300), then the same clip reopened before its
        // end command.
        val out = filterViewportCommands(listOf(clip, Element.Rect("dialog-scrim", scrim.rect), end), tree)
        assertEquals(
            listOf(clip, Element.ClipPopCommand("dialog-scrim.viewport-pop-0"), Element.Rect("dialog-scrim", Rect(0f, 0f, 400f, 300f)), clip, end),
            out,
        )
        // Off the modal layer the same node is no scrim, and the list comes back as it was.
        val plain = LayoutNode("t", Size(400f, 300f), "root", listOf(scrim.copy(sourceNode = scrim.sourceNode.copy(props = ElementProps()))))
        val list = listOf(clip, end)
        // assertSame: with no scrim found, the input list instance is returned unchanged.
        assertSame(list, filterViewportCommands(list, plain))
    }

    @Test
    fun aClosedStrokeIsHandedOnAsAThemedFrameThatDrawFramePaints() {
        // A red stroke 2 px wide with closed = true, on a 20 x 20 box.
        val closed = LayoutElement(Attribute("box", WidgetKind.Panel), Rect(0f, 0f, 20f, 20f), stroke = StrokeStyle(DawnColor(0xFFFF0000L), 2f, closed = true))
        val frame = LayoutCommandBuilder(theme).paint(listOf(closed)).single() as Element.Frame
        assertEquals("box.frame", frame.key)
        // The frame style for the closed stroke has a Dashed border.
        val style = LayoutCommandBuilder.frameStyleOf(closed)!!
        assertEquals(BorderStyle.Dashed, style.border.style)
        // An open stroke stays a plain outline.
        assertTrue(LayoutCommandBuilder(theme).paint(listOf(closed.copy(stroke = StrokeStyle(DawnColor(0xFFFF0000L), 2f)))).single() is Element.Outline)
        val bitmap = ImageBitmap(20, 20)
        // Paints the frame onto a 20 x 20 bitmap at density 1, with ImageSource.Empty and the
        // style keyed by "box.frame".
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(bitmap), PxSize(20f, 20f)) {
            drawCommands(listOf(frame), TextMeasurer(createFontFamilyResolver(), Density(1f), LayoutDirection.Ltr), ImageSource.Empty, mapOf(frame.key to style))
        }
        val px = bitmap.toPixelMap()
        // The border is painted along the edge, the middle stays empty.
        assertTrue((0 until 20).any { px[it, 0].alpha > 0f || px[it, 1].alpha > 0f })
        assertEquals(0f, px[10, 10].alpha)
    }

    /** A frame clock that advances 16 ms per frame. */
    private class TestClock : MonotonicFrameClock {
        /**
         * Frame time in nanoseconds; unlike the other file's clock this one keeps no frame count,
         * so tests read now instead.
         */
        var now = 0L
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R {
            // Advances the time before the callback, so the first frame already reports 16 ms.
            now += 16_000_000L
            return onFrame(now)
        }
    }
}
