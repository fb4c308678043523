/*
 * The launcher's shell as the start shows it: the title bar that TitleBarLayout's renderTitleBar
 * builds from a TitleBar model (title with the account name, the notifications control with its
 * count, the theme chip, the drag zone, the minimize, maximize and close controls), the navigation
 * rail that NavItemBuilder's addNavItem builds with one entry per NavSection destination, and the
 * content area, empty but for the selected destination's name until the area issues bring the
 * screens. The shell holds the selected destination, builds the document for it through the
 * ComponentScope DSL and carries out the actions its nodes fire.
 */
package gg.telvavio.ui.host

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Bindable
import gg.telvavio.ui.Color
import gg.telvavio.ui.Command
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.DocumentRoot
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.FocusNavigator
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.NineSliceSpec
import gg.telvavio.ui.Rect
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.Tone
import gg.telvavio.ui.componentTree
import gg.telvavio.ui.toCommand
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.ContentHolder
import gg.telvavio.ui.components.ItemListConfig
import gg.telvavio.ui.components.NavEntry
import gg.telvavio.ui.components.NavItem2
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.TabItem
import gg.telvavio.ui.components.TitleBar
import gg.telvavio.ui.components.TitleBarItem
import gg.telvavio.ui.components.TopBarAssets
import gg.telvavio.ui.components.WindowAction
import gg.telvavio.ui.components.addNavItem
import gg.telvavio.ui.components.renderTitleBar

/**
 * The shell over [server]'s account, built with [theme], whose name the title bar shows as
 * [themeName]. [selected] is the destination the rail marks and the content area shows; [dispatch]
 * changes it.
 */
class LauncherShell(private val server: LauncherServer, val theme: Theme2 = Theme2.default, private val themeName: String = server.selectedTheme()) {
    /** The destination the rail marks as selected. */
    var selected: NavSection by mutableStateOf(NavSection.Home)
        private set

    /** The id of the node keyboard focus is on: null until Tab or an arrow key first moves it. */
    var focusedId: String? by mutableStateOf(null)
        private set

    /** Moves the focus over [tree]'s controls to the next one (Tab), or the previous one when [backwards] (Shift+Tab). */
    fun focusNext(tree: LayoutNode, backwards: Boolean = false) {
        focusedId = FocusNavigator(tree, commands).next(focusedId, backwards)
    }

    /** Moves the focus over [tree]'s controls to the nearest one in an arrow key's direction ([dx], [dy]). */
    fun focusToward(tree: LayoutNode, dx: Int, dy: Int) {
        focusedId = FocusNavigator(tree, commands).toward(focusedId, dx, dy)
    }

    /** Fires the focused control's command (Enter), as a click on it would; null when nothing is focused. */
    fun activateFocused(tree: LayoutNode): WindowAction? =
        FocusNavigator(tree, commands).commandOf(focusedId)?.let(::dispatch)

    /** The shell's document for the current selection, laid out for a window [width] by [height]. */
    fun document(width: Float = 1280f, height: Float = 800f): DocumentRoot = componentTree(ROOT, theme) {
        renderTitleBar(TITLE_BAR, titleBar(width)) { it.width(px(width)); it.height(px(TITLE_HEIGHT)) }
        addNavItem(this, RAIL, rail(height), ComponentProps(size = ComponentKind.Navigation, id = "rail")) {
            y(px(TITLE_HEIGHT)); width(px(RAIL_WIDTH)); height(Dimension.Fill(TITLE_HEIGHT))
        }
        content()
    }

    /**
     * Carries out the action [command] was made from: a rail entry selects its destination; a
     * window control returns the action the window must take. Other commands return null.
     */
    fun dispatch(command: Command): WindowAction? {
        val action = (command.payload["action"] as? FacetValue.StringValue)?.value ?: return null
        destinations.firstOrNull { navAction(it).key == action }?.let { selected = it }
        return windowItems.firstOrNull { it.icon.handler?.key == action }?.action
    }

    /**
     * The title bar's model: the account in the title, the notifications control (its count as the
     * badge; a click opens Notifications), the theme chip (a click opens Themes) and the window
     * controls. No control art ships yet, so the controls show their labels and no brand mark is drawn.
     */
    private fun titleBar(width: Float) = TitleBar(
        title = "Launcher  ·  ${server.accountName()}",
        items = windowItems,
        width = width.toInt(),
        height = TITLE_HEIGHT.toInt(),
        theme = theme,
        style = TopBarAssets(dawnLogo = null, maximizeIcon = null, minimizeIcon = null, gearIcon = null, closeIcon = null),
        navItem = NavItem2("Notifications", navAction(NavSection.Notifications), server.notificationCount(), selected == NavSection.Notifications),
        tabItem = TabItem(themeName, navAction(NavSection.Themes)),
    )

    /** The rail's entries, one per destination, the selected one marked, laid out over [height]. */
    private fun rail(height: Float) = ItemListConfig(
        theme = Tone.Default,
        items = destinations.map { NavEntry(it.name.lowercase(), it.name, navAction(it), selected = it == selected, section = it) },
        extraItems = emptyList(),
        width = RAIL_WIDTH.toInt(),
        height = (height - TITLE_HEIGHT).toInt(),
        style = theme,
    )

    private fun ComponentScope.content() = box(CONTENT) {
        bounds { x(px(RAIL_WIDTH)); y(px(TITLE_HEIGHT)) }
        style { background(fill(palette.backgroundPrimary)); radius(0) }
        text("$CONTENT-title") {
            text(selected.name)
            bounds { x(px(24f)); y(px(16f)); width(px(400f)); height(px(40f)) }
        }
    }

    companion object {
        const val ROOT = "shell"
        const val TITLE_BAR = "shell-titlebar"
        const val DRAG_ZONE = "shell-titlebar-drag-zone"
        const val RAIL = "shell-rail"
        const val CONTENT = "shell-content"

        /** The rail's destinations: every section but None. */
        val destinations = NavSection.entries.filter { it != NavSection.None }

        /** The action a rail entry fires. */
        fun navAction(section: NavSection) = Icon2("nav.${section.name.lowercase()}")

        /** The window controls and the actions they fire; the title bar orders them, Close rightmost. */
        val windowItems = listOf(
            TitleBarItem("minimize", "_", WindowAction.Minimize, ContentHolder(NineSliceSpec("window", "minimize"), Icon2("window.minimize"))),
            TitleBarItem("maximize", "[ ]", WindowAction.Maximize, ContentHolder(NineSliceSpec("window", "maximize"), Icon2("window.maximize"))),
            TitleBarItem("close", "X", WindowAction.Close, ContentHolder(NineSliceSpec("window", "close"), Icon2("window.close"))),
        )

        /** The command ids of every action the shell's nodes fire; the renderer passes on only these. */
        val commands: Set<String> = (destinations.map(::navAction) + windowItems.mapNotNull { it.icon.handler }).map { it.toCommand().id }.toSet()

        /**
         * The parts of [tree]'s drag zone that no control of the title bar covers: where a press
         * moves the window, left to right.
         */
        fun dragAreas(tree: LayoutNode): List<Rect> {
            val zone = tree.findChild(DRAG_ZONE)?.rect ?: return emptyList()
            val controls = tree.children
                .filter { it.primaryCommand != null && it.rect.y < zone.y + zone.height && it.rect.y + it.rect.height > zone.y }
                .map { it.rect }
                .sortedBy { it.x }
            val areas = mutableListOf<Rect>()
            var x = zone.x
            for (c in controls) {
                if (c.x > x) areas += Rect(x, zone.y, c.x - x, zone.height)
                x = maxOf(x, c.x + c.width)
            }
            if (x < zone.x + zone.width) areas += Rect(x, zone.y, zone.x + zone.width - x, zone.height)
            return areas
        }

        private const val TITLE_HEIGHT = 40f
        private const val RAIL_WIDTH = 72f

        private fun px(v: Float) = Dimension.Pixels(v)
        private fun fill(c: Color) = Bindable.literal(c)
    }
}
