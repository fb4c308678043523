/*
 * The launcher's shell as the start shows it: a title bar (title with the account name, the
 * notifications count and theme chips, a drag zone, the minimize, maximize and close controls),
 * the navigation rail with one entry per NavSection destination, and the content area, empty but
 * for the selected destination's name until the area issues bring the screens. The shell holds the
 * selected destination, builds the document for it and carries out the commands its nodes fire.
 */
package gg.telvavio.ui.host

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.AppTheme
import gg.telvavio.ui.Attribute
import gg.telvavio.ui.Bindable
import gg.telvavio.ui.Command
import gg.telvavio.ui.DawnStyle
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.DocumentRoot
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Geometry
import gg.telvavio.ui.WidgetKind
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.WindowAction

/**
 * The shell over [server]'s account, coloured by [theme]. [selected] is the destination the rail
 * marks and the content area shows; [dispatch] changes it.
 */
class LauncherShell(private val server: LauncherServer, val theme: AppTheme) {
    /** The destination the rail marks as selected. */
    var selected: NavSection by mutableStateOf(NavSection.Home)
        private set

    /** The shell's document for the current selection. */
    fun document(): DocumentRoot = DocumentRoot(
        "launcher",
        node(ROOT, WidgetKind.Panel, children = listOf(titleBar(), rail(), content())),
    )

    /**
     * Carries out [command]: a rail entry selects its destination; a window control returns the
     * action the window must take. Other commands return null.
     */
    fun dispatch(command: Command): WindowAction? {
        when (command.id) {
            NAV_SELECT -> (command.payload[SECTION] as? FacetValue.StringValue)?.let { selected = NavSection.valueOf(it.value) }
            WINDOW_MINIMIZE -> return WindowAction.Minimize
            WINDOW_MAXIMIZE -> return WindowAction.Maximize
            WINDOW_CLOSE -> return WindowAction.Close
        }
        return null
    }

    private fun titleBar(): Attribute {
        val controls = listOf(WINDOW_MINIMIZE to "_", WINDOW_MAXIMIZE to "[ ]", WINDOW_CLOSE to "X")
        return node(
            TITLE_BAR, WidgetKind.Panel, Geometry(height = px(TITLE_HEIGHT)), theme.surface,
            children = listOf(
                node("$TITLE_BAR-title", WidgetKind.Text, Geometry(px(360f), Dimension.Fill(), px(16f)), text = "Launcher  ·  ${server.accountName()}"),
                node("$TITLE_BAR-notifications", WidgetKind.Chip, Geometry(px(150f), px(26f), px(400f), px(7f)), theme.surfaceVariant, text = "${server.notificationCount()} notifications"),
                node("$TITLE_BAR-theme", WidgetKind.Chip, Geometry(px(150f), px(26f), px(560f), px(7f)), theme.surfaceVariant, text = "Theme: ${server.selectedTheme()}"),
                node(DRAG_ZONE, WidgetKind.Panel, Geometry(Dimension.Fill(controls.size * CONTROL_STEP + 8f))),
            ) + controls.mapIndexed { i, (id, glyph) ->
                // The controls follow the drag zone, which leaves their width free at the right.
                val x = Dimension.Named(DRAG_ZONE, 4f + i * CONTROL_STEP)
                node("$TITLE_BAR-${id.substringAfter('.')}", WidgetKind.Button, Geometry(px(32f), px(32f), x, px(4f)), command = Command(id), text = glyph)
            },
        )
    }

    private fun rail(): Attribute = node(
        RAIL, WidgetKind.Panel, Geometry(px(RAIL_WIDTH), Dimension.Fill(TITLE_HEIGHT), px(0f), px(TITLE_HEIGHT)), theme.backgroundSecondary,
        children = destinations.mapIndexed { i, section ->
            node(
                "$RAIL-item-${section.name.lowercase()}", WidgetKind.Button,
                Geometry(px(RAIL_WIDTH - 16f), px(ENTRY_HEIGHT), px(8f), px(8f + i * (ENTRY_HEIGHT + 4f))),
                if (section == selected) theme.surfaceVariant else null,
                command = Command(NAV_SELECT, mapOf(SECTION to FacetValue.StringValue(section.name))),
                text = section.name,
            )
        },
    )

    private fun content(): Attribute = node(
        CONTENT, WidgetKind.Panel, Geometry(Dimension.Fill(RAIL_WIDTH), Dimension.Fill(TITLE_HEIGHT), px(RAIL_WIDTH), px(TITLE_HEIGHT)), theme.backgroundPrimary,
        children = listOf(node("$CONTENT-title", WidgetKind.Text, Geometry(px(400f), px(40f), px(24f), px(16f)), text = selected.name)),
    )

    private fun node(
        name: String,
        kind: WidgetKind,
        geometry: Geometry = Geometry(),
        background: gg.telvavio.ui.Color? = null,
        command: Command? = null,
        text: String? = null,
        children: List<Attribute> = emptyList(),
    ) = Attribute(
        name = name,
        kind = kind,
        geometry = geometry,
        style = DawnStyle(background = background?.let { Bindable.literal(it) }),
        textBinding = text?.let { Bindable.literal(it) },
        command = command,
        children = children,
    )

    companion object {
        const val NAV_SELECT = "nav.select"
        const val WINDOW_MINIMIZE = "window.minimize"
        const val WINDOW_MAXIMIZE = "window.maximize"
        const val WINDOW_CLOSE = "window.close"
        const val SECTION = "section"

        /** Every command the shell's nodes fire; the renderer passes on only these. */
        val commands = setOf(NAV_SELECT, WINDOW_MINIMIZE, WINDOW_MAXIMIZE, WINDOW_CLOSE)

        const val ROOT = "shell"
        const val TITLE_BAR = "shell-titlebar"
        const val DRAG_ZONE = "shell-titlebar-drag-zone"
        const val RAIL = "shell-rail"
        const val CONTENT = "shell-content"

        /** The rail's destinations: every section but None. */
        val destinations = NavSection.entries.filter { it != NavSection.None }

        private const val TITLE_HEIGHT = 40f
        private const val RAIL_WIDTH = 136f
        private const val ENTRY_HEIGHT = 36f
        private const val CONTROL_STEP = 40f

        private fun px(v: Float) = Dimension.Pixels(v)
    }
}
