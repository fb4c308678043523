/*
 * The launcher's shell as the start shows it: a title bar (title with the account name, the
 * notifications count and theme chips, a drag zone, the minimize, maximize and close controls),
 * the navigation rail with one entry per NavSection destination, and the content area, empty but
 * for the selected destination's name until the area issues bring the screens. The shell holds the
 * selected destination, builds the document for it through the ComponentScope DSL and carries out
 * the actions its nodes fire.
 */
package gg.telvavio.ui.host

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Bindable
import gg.telvavio.ui.Color
import gg.telvavio.ui.Command
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.DocumentRoot
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.componentTree
import gg.telvavio.ui.toCommand
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.WindowAction

/**
 * The shell over [server]'s account, built with [theme], whose name the title bar shows as
 * [themeName]. [selected] is the destination the rail marks and the content area shows; [dispatch]
 * changes it.
 */
class LauncherShell(private val server: LauncherServer, val theme: Theme2 = Theme2.default, private val themeName: String = server.selectedTheme()) {
    /** The destination the rail marks as selected. */
    var selected: NavSection by mutableStateOf(NavSection.Home)
        private set

    /** The shell's document for the current selection. */
    fun document(): DocumentRoot = componentTree(ROOT, theme) {
        titleBar()
        rail()
        content()
    }

    /**
     * Carries out the action [command] was made from: a rail entry selects its destination; a
     * window control returns the action the window must take. Other commands return null.
     */
    fun dispatch(command: Command): WindowAction? {
        val action = (command.payload["action"] as? FacetValue.StringValue)?.value ?: return null
        destinations.firstOrNull { navAction(it).key == action }?.let { selected = it }
        return windowActions.entries.firstOrNull { it.value.key == action }?.key
    }

    private fun ComponentScope.titleBar() = box(TITLE_BAR) {
        bounds { height(px(TITLE_HEIGHT)) }
        style { background(fill(palette.surface)); radius(0) }
        text("$TITLE_BAR-title") {
            text("Launcher  ·  ${server.accountName()}")
            bounds { x(px(16f)); width(px(360f)) }
        }
        chip("$TITLE_BAR-notifications", "${server.notificationCount()} notifications", 400f)
        chip("$TITLE_BAR-theme", "Theme: $themeName", 560f)
        // The drag zone leaves the controls' width free at the right; the controls follow it.
        box(DRAG_ZONE) { bounds { width(Dimension.Fill(windowActions.size * CONTROL_STEP + 8f)) } }
        windowActions.entries.forEachIndexed { i, (action, icon) ->
            button("$TITLE_BAR-${action.name.lowercase()}") {
                text(glyphs.getValue(action))
                onClick(icon)
                bounds { x(Dimension.Named(DRAG_ZONE, 4f + i * CONTROL_STEP)); y(px(4f)); width(px(32f)); height(px(32f)) }
            }
        }
    }

    private fun ComponentScope.chip(name: String, label: String, x: Float) = box(name) {
        text(label)
        bounds { x(px(x)); y(px(7f)); width(px(150f)); height(px(26f)) }
        style { background(fill(palette.surfaceVariant)) }
    }

    private fun ComponentScope.rail() = box(RAIL) {
        bounds { y(px(TITLE_HEIGHT)); width(px(RAIL_WIDTH)); height(Dimension.Fill(TITLE_HEIGHT)) }
        style { background(fill(palette.backgroundSecondary)); radius(0) }
        destinations.forEachIndexed { i, section ->
            button("$RAIL-item-${section.name.lowercase()}") {
                text(section.name)
                onClick(navAction(section))
                bounds { x(px(8f)); y(px(8f + i * (ENTRY_HEIGHT + 4f))); width(px(RAIL_WIDTH - 16f)); height(px(ENTRY_HEIGHT)) }
                if (section == selected) style { background(fill(palette.surfaceVariant)) }
            }
        }
    }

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

        /** The window controls, in their order from the left, and the actions they fire. */
        val windowActions = linkedMapOf(
            WindowAction.Minimize to Icon2("window.minimize"),
            WindowAction.Maximize to Icon2("window.maximize"),
            WindowAction.Close to Icon2("window.close"),
        )
        private val glyphs = mapOf(WindowAction.Minimize to "_", WindowAction.Maximize to "[ ]", WindowAction.Close to "X")

        /** The command ids of every action the shell's nodes fire; the renderer passes on only these. */
        val commands: Set<String> = (destinations.map(::navAction) + windowActions.values).map { it.toCommand().id }.toSet()

        private const val TITLE_HEIGHT = 40f
        private const val RAIL_WIDTH = 136f
        private const val ENTRY_HEIGHT = 36f
        private const val CONTROL_STEP = 40f

        private fun px(v: Float) = Dimension.Pixels(v)
        private fun fill(c: Color) = Bindable.literal(c)
    }
}
