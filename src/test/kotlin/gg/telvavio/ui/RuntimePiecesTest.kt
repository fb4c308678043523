/*
 * Tests for 001's runtime pieces as the window joins them: keyboard focus over the shell's
 * controls (Tab, Shift+Tab, the arrows) and Enter firing the focused control's command through the
 * shell, then one test for the rule each other piece rests on.
 */
package gg.telvavio.ui

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.WindowAction
import gg.telvavio.ui.host.LauncherShell
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RuntimePiecesTest {
    private val server = LauncherServer(Json.parseToJsonElement("""{"account":{"name":"Wren"},"notifications":[{},{}],"theme":"dawn"}""").jsonObject)
    private val shell = LauncherShell(server)

    private fun layout() = LayoutEngine().layout(shell.document(), Size(1280f, 800f), Facet.empty(), emptyMap())

    @Test
    fun tabMovesTheShellsFocusOverItsControlsAndEnterFiresTheFocusedOne() {
        val tree = layout()
        assertNull(shell.activateFocused(tree))
        // The first Tab takes the first control in reading order: the title bar's theme chip.
        shell.focusNext(tree)
        assertEquals("shell-titlebar-theme-status", shell.focusedId)
        // Shift+Tab wraps round to the rail's last entry, then walks back up the rail.
        repeat(5) { shell.focusNext(tree, backwards = true) }
        assertEquals("shell-rail-item-store", shell.focusedId)
        assertNull(shell.activateFocused(tree))
        assertEquals(NavSection.Store, shell.selected)
        // Tab wraps round past the rail's last entry and the Store's controls; Enter on a window
        // control asks for its action.
        repeat(40) { if (shell.focusedId != "shell-titlebar-theme-status") shell.focusNext(layout()) }
        assertEquals("shell-titlebar-theme-status", shell.focusedId)
        // Past the title bar's giveaways, reports, theme customizer, support, notifications,
        // minimize, maximize and settings controls.
        repeat(9) { shell.focusNext(layout()) }
        assertEquals(WindowAction.Close, shell.activateFocused(layout()))
    }

    @Test
    fun arrowsMoveToTheNearestControlThatWayAndStayPutAtAnEdge() {
        val tree = layout()
        val nav = FocusNavigator(tree, LauncherShell.commands(tree))
        assertEquals("shell-rail-item-profiles", nav.toward("shell-rail-item-home", 0, 1))
        assertEquals("shell-titlebar-window-settings", nav.toward("shell-titlebar-window-close", -1, 0))
        assertEquals("shell-titlebar-window-close", nav.toward("shell-titlebar-window-close", 1, 0))
        // Nothing focused yet: an arrow takes the first control.
        assertEquals("shell-titlebar-theme-status", nav.toward(null, 0, 1))
        // A route's FocusResolver picks Tab's next control first; a target not focusable here is passed over.
        val resolver = FocusResolver { VirtualFocus(if (it.fromId == null) "shell-rail-item-store" else "nowhere") }
        assertEquals("shell-rail-item-store", nav.next(null, resolver = resolver))
        assertEquals("shell-rail-item-themes", nav.next("shell-rail-item-store", resolver = resolver))
        // Reading order keeps a region's controls together: the whole column before the panel beside it.
        fun button(name: String) = Attribute(name, WidgetKind.Button, command = Command("nav.$name"))
        val (a, b, c) = listOf(button("a"), button("b"), button("c"))
        val column = Attribute("column", WidgetKind.Panel, children = listOf(a, b))
        val panel = Attribute("panel", WidgetKind.Panel, children = listOf(c))
        val root = Attribute("root", WidgetKind.Panel, children = listOf(panel, column))
        val page = LayoutNode("page", Size(200f, 100f), "root", listOf(
            Element(root, Rect(0f, 0f, 200f, 100f)), Element(column, Rect(0f, 0f, 50f, 100f)), Element(panel, Rect(50f, 0f, 150f, 100f)),
            Element(a, Rect(0f, 0f, 50f, 20f)), Element(b, Rect(0f, 60f, 50f, 20f)), Element(c, Rect(60f, 30f, 50f, 20f)),
        ))
        assertEquals(listOf("a", "b", "c"), FocusNavigator(page).focusables.map { it.id })
    }

    @Test
    fun markdownStylesToggleAndWrapOnlyTheSelectionsCore() {
        // Whitespace stays outside the delimiters; the core stays selected, and a second Bold unwraps it.
        val bold = applyStyle("a  bold  b", TextRange(1, 9), TextFormat.Bold, "")
        assertEquals("a  **bold**  b", bold.text)
        assertEquals("a  bold  b", applyStyle(bold.text, bold.selection, TextFormat.Bold, "").text)
        // Line styles widen the selection to whole lines.
        assertEquals("# one\ntwo", applyStyle("one\ntwo", TextRange(1, 1), TextFormat.Heading1, "").text)
    }

    @Test
    fun colourSpansCoverOnlyMarkdownTextAndStripBackOut() {
        // The heading's "# " prefix and a fenced line take no colour; the line index tells them apart.
        val red = applyStyleToRange("# Hi", TextRange(0, 4), HighlightColor.Red)
        assertEquals("# <span data-color=\"red\">Hi</span>", red.text)
        assertEquals("# Hi", stripColorSpans(red.text))
        val fenced = "```\nx\n```"
        assertEquals(fenced, applyStyleToRange(fenced, TextRange(0, fenced.length), HighlightColor.Red).text)
    }

    @Test
    fun focusLookupsGroupDrawItemsByCommandAndFindANodesTween() {
        val tree = layout()
        val nav = FocusNavigator(tree)
        val items = listOf("shell-rail-item-store", "shell-rail-item-store", "shell-content").map { Item.FillRect(it, Rect(0f, 0f, 1f, 1f), DawnColor.White) }
        assertEquals(mapOf("nav.store" to 2, "" to 1), ItemGrouping(items, nav).eachCount())
        // A node without a motion annotation has no tween for the selection motion to take.
        assertNull(LookupRefFirst(nav)("shell-rail-item-store"))
    }

    @Test
    fun treeFlattenerMapsEachElementToItsOwnerAndCachesByRoot() {
        // A destination with no screen shows its name in the content area.
        shell.select(NavSection.Leaderboards)
        val tree = layout()
        val flattener = TreeFlattener()
        val parents = flattener.flatten(tree)
        assertNull(parents["shell"])
        assertEquals("shell-rail", parents["shell-rail-item-store"])
        assertEquals("shell-content", parents["shell-content-title"])
        assertSame(parents, flattener.flatten(tree))
    }

    @Test
    fun textScaleEnlargesOnlyBodyMetaAndLabelText() {
        assertEquals(1.12f, TextScale.computeScale(TextRole.Body, 1f))
        assertEquals(1f, TextScale.computeScale(TextRole.Title, 1f))
        // 10 px at 1.12 is 11.2, which rounds up to 12.
        assertEquals(12, TextScale.scaledPixels(TextRole.Meta, 10, 1f))
    }

    @Test
    fun scaledFrameFallsBackToTheHeightFitAndKeepsTheRailAtItsBaseWidth() {
        val wide = ScaledFrame(fitMode = ViewportFit.AdaptiveWidth).layout(Size(3840f, 1106f))
        assertEquals(1f, wide.scale)
        assertEquals(3840f, wide.renderedWidth)
        assertEquals(Rect(3464f, 0f, 376f, 1106f), wide.rightRail)
        val fitted = ScaledFrame(fitMode = ViewportFit.FitViewport).layout(Size(960f, 1106f))
        assertEquals(0.5f, fitted.scale)
        assertEquals(276f, fitted.y)
    }

    @Test
    fun tileGridCopiesTheTemplateIntoEveryCellWithoutItsCommand() {
        val template = Element(Attribute("tile", WidgetKind.Button, command = Command("nav.tile")), Rect(100f, 100f, 20f, 20f), label = "t")
        val tiles = TileGrid(rows = 2, columns = 2, stepX = 10, stepY = 10, tileWidth = 10, tileHeight = 10, labels = mapOf(3 to "corner"))
            .layoutTiles(template)
        assertEquals(4, tiles.size)
        assertTrue(tiles.all { it.primaryCommand == null })
        assertEquals(listOf("t", "t", "t", "corner"), tiles.map { it.label })
    }

    @Test
    fun badgesKeepTheirOwnColourUntilTheThemeChangesTheirRole() {
        val scrim = BadgeStyles.styles[0]
        assertEquals(DawnColor(0x24000000), scrim.resolveColor(Theme2.default))
        val themed = Theme2.default.withColors(mapOf(ColorRole.ModalScrim to DawnColor(0xFF112233)))
        // The theme's role colour at the badge's own alpha.
        assertEquals(DawnColor(0x24112233), scrim.resolveColor(themed))
        assertEquals(DawnColor(0xFF112233), scrim.resolveOpaqueColor(themed))
    }

    @Test
    fun themedStyleGivesPrimaryButtonsTheBrandsTextureSet() {
        val dawn = ThemedStyle()
        val mcpvp = ThemedStyle(theme = ServerBrand.Mcpvp)
        assertEquals(dawn.palette.frame.forState(InteractionState.Hovered), dawn.textureFor(ButtonKind.Primary, InteractionState.Hovered))
        assertEquals(mcpvp.palette.border.forState(InteractionState.Hovered), mcpvp.textureFor(ButtonKind.Primary, InteractionState.Hovered))
        assertNull(dawn.resolveBrush(ButtonKind.Primary))
    }

    @Test
    fun styleTestsBlendAlphasAndTellThinBorders() {
        assertEquals(DawnColor(0x40123456), blendColors(DawnColor(0x80123456), DawnColor(0x80FFFFFF)))
        assertTrue(isThinBorderWidth(Rect(0f, 0f, 2f, 100f)))
        assertFalse(isThinBorderWidth(Rect(0f, 0f, 2f, 6f)))
        assertTrue(isColorful(DawnColor(0xFFC80000)))
    }

    @Test
    fun layoutResolverScalesEachItemAboutItsNearestScaledNode() {
        val child = Attribute("card.icon", WidgetKind.Image)
        val card = Attribute("card", WidgetKind.Panel, props = ElementProps(scale = 2f), children = listOf(child))
        val tree = LayoutNode("root", Size(200f, 200f), "card", listOf(Element(card, Rect(0f, 0f, 100f, 40f)), Element(child, Rect(10f, 10f, 8f, 8f))))
        val frames = LayoutResolver().layout(tree, listOf(Item.FillRect("card.icon", Rect(10f, 10f, 8f, 8f), DawnColor.White)))
        // The icon takes the card's scale about the card's centre.
        assertEquals(Transform3D(scale = 2f, pivotX = 50f, pivotY = 20f), frames["card.icon"])
    }

    @Test
    fun cursorIsAHandOverAControlAndTheArrowElsewhere() {
        val tree = layout()
        val owners = tree.bindings.ownerById
        val store = tree.findChild("shell-rail-item-store")!!.rect
        assertEquals(CursorType.Hand, resolveCursor(tree, "shell-rail-item-store", owners, store.x + 1f, store.y + 1f, null))
        assertEquals(CursorType.Default, resolveCursor(tree, "shell-content", owners, 600f, 400f, null))
        // A hand name turns the arrow into a hand.
        assertEquals(CursorType.Hand, resolveCursor(tree, "shell-content", owners, 600f, 400f, "hand"))
        // Inside an input, whatever is hit under it, the I-beam.
        val label = Attribute("field.hint", WidgetKind.Text)
        val field = Attribute("field", WidgetKind.Input, children = listOf(label))
        val form = LayoutNode("form", Size(100f, 40f), "field", listOf(Element(field, Rect(0f, 0f, 100f, 40f)), Element(label, Rect(4f, 4f, 50f, 20f))))
        assertEquals(CursorType.Text, resolveCursor(form, "field.hint", form.bindings.ownerById, 5f, 5f, null))
    }

    @Test
    fun constraintSolverScrollsTheContainerJustEnoughToShowTheSpan() {
        val rows = (0 until 10).map { Attribute("row$it", WidgetKind.Panel) }
        val list = Attribute("list", WidgetKind.Scroll, props = ElementProps(contentHeight = 300f), children = rows)
        val tree = LayoutNode("root", Size(100f, 100f), "list",
            listOf(Element(list, Rect(0f, 0f, 100f, 100f))) + rows.mapIndexed { i, r -> Element(r, Rect(0f, i * 30f, 100f, 30f)) })
        // Row 5 (150..180) lies below the 100-high window: the list scrolls by 80, no further.
        assertEquals(mapOf("list" to Vec2(0f, 80f)), adjustPositions(tree, "row5", 150f, 180f, emptyMap()))
        // A span already in view moves nothing; the scroll never passes the content's end (300 - 100).
        assertNull(adjustPositions(tree, "row1", 30f, 60f, emptyMap()))
        assertEquals(mapOf("list" to Vec2(0f, 200f)), adjustPositions(tree, "row9", 400f, 430f, emptyMap()))
    }

    @Test
    fun themeChangeMotionSlidesItemsInAndPulsesThresholdPhasesInPlace() {
        val rule = ThemeRule(LayoutNode("root", Size(100f, 100f), "root", emptyList()), listOf(Item.FillRect("hero.title", Rect(0f, 0f, 10f, 10f), DawnColor(0xFF000000))),
            mapOf("hero.title" to ItemRef("hero.title", "hero", "hero.title", null)))
        // Half-way through a 400 ms entrance.
        val halfway = listOf(ProgressRecord("route", "home", "", total = 400, done = 200))
        fun frame(phase: FadeParams) = MotionTransitionPlanner.plan(
            rule, emptyMap(), halfway,
            listOf(MotionSpec("enter", Selector.RouteSelector(), listOf(LayerSpec(MotionTarget.PrefixTarget("hero"), start = phase)), MotionTiming(400L, 0L, Easing.Linear))),
            null,
        ).nodes.single() as Item.FillRect
        val slid = frame(FadeParams.slideFade(startOffset = 40f))
        assertEquals(20f, slid.bounds.x)
        assertEquals(0.5f, slid.alpha)
        // A threshold phase neither moves nor fades the item: it lifts its colour by threshold × sin(π/2).
        val pulsed = frame(FadeParams(threshold = 0.5f))
        assertEquals(Rect(0f, 0f, 10f, 10f), pulsed.bounds)
        assertEquals(DawnColor(0xFF7F7F7F), pulsed.color)
    }
}
