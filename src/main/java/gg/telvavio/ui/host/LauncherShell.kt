/*
 * The launcher's shell as the start shows it: the title bar that TitleBarLayout's renderTitleBar
 * builds from a TitleBar model (title with the account name, the notifications control with its
 * count, the theme chip, the drag zone, the minimize, maximize and close controls), the navigation
 * rail that NavItemBuilder's addNavItem builds with one entry per NavSection destination, and the
 * content area, which shows the selected destination's screen through the shell's RouteGraph (one
 * RuntimeRoute per ShellScreen; a destination with no screen shows its name), with one overlay
 * layer over it for the screens' dialogs and popovers. The shell holds the selected destination,
 * the bound values the document's bindings resolve against (typed text goes into the binding of
 * the text field a click focused) and the open overlay, builds the
 * document for them through the ComponentScope DSL and carries out the actions its nodes fire.
 */
package gg.telvavio.ui.host

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Attribute
import gg.telvavio.ui.Bindable
import gg.telvavio.ui.Color
import gg.telvavio.ui.Command
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.DocumentRoot
import gg.telvavio.ui.Element
import gg.telvavio.ui.Facet
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.FocusNavigator
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.LayerKind
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.LayoutSpec
import gg.telvavio.ui.NineSliceSpec
import gg.telvavio.ui.PanelState
import gg.telvavio.ui.Rect
import gg.telvavio.ui.RouteContract
import gg.telvavio.ui.RouteGraph
import gg.telvavio.ui.RouteScreen
import gg.telvavio.ui.RuntimeRoute
import gg.telvavio.ui.ServerBrand
import gg.telvavio.ui.Size
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Tone
import gg.telvavio.ui.Vec2
import gg.telvavio.ui.WidgetKind
import gg.telvavio.ui.componentTree
import gg.telvavio.ui.isModalOverlay
import gg.telvavio.ui.toCommand
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.ContentHolder
import gg.telvavio.ui.components.IconSpec
import gg.telvavio.ui.components.MenuItem3
import gg.telvavio.ui.components.TitleBarLabel
import gg.telvavio.ui.components.TitleBarStatus
import gg.telvavio.ui.components.ItemListConfig
import gg.telvavio.ui.components.LabeledToggle
import gg.telvavio.ui.components.NavEntry
import gg.telvavio.ui.components.NavItem2
import gg.telvavio.ui.components.NavLabels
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
class LauncherShell(private val server: LauncherServer, theme: Theme2 = Theme2.default, themeName: String = server.selectedTheme()) {
    /** The colour theme the shell is built with; a theme chosen in Themes replaces it (ShellTheme.choose). */
    var theme: Theme2 by mutableStateOf(theme)
        internal set

    /** The name of the theme in use, which the title bar's theme chip shows. */
    var themeName: String by mutableStateOf(themeName)
        internal set

    /** The destination the rail marks as selected. */
    var selected: NavSection by mutableStateOf(NavSection.Home)
        private set

    /** The id of the node keyboard focus is on: null until Tab, an arrow key or a click on a text field first moves it. */
    var focusedId: String? by mutableStateOf(null)
        private set

    /**
     * Moves the focus over [tree]'s controls to the next one (Tab), or the previous one when [backwards]
     * (Shift+Tab). The selected route's FocusResolver, where it has one, picks the next one first.
     */
    fun focusNext(tree: LayoutNode, backwards: Boolean = false) {
        moveFocus(tree, navigator(tree).next(focusedId, backwards, routes[routeId(selected)]?.metadata))
    }

    /** Moves the focus over [tree]'s controls to the nearest one in an arrow key's direction ([dx], [dy]). */
    fun focusToward(tree: LayoutNode, dx: Int, dy: Int) {
        moveFocus(tree, navigator(tree).toward(focusedId, dx, dy))
    }

    /** Puts the focus on [id]: typed keys go to it when it is a text field, to no field otherwise. */
    private fun moveFocus(tree: LayoutNode, id: String?) {
        focusedId = id
        focused = id?.let(tree::findChild)?.takeIf { it.attribute.kind in FIELDS }?.attribute?.textBinding as? TextValue.Fallback<String>
    }

    /** Fires the focused control's command (Enter), as a click on it would; null when nothing is focused. */
    fun activateFocused(tree: LayoutNode): WindowAction? = navigator(tree).commandOf(focusedId)?.let(::dispatch)

    private fun navigator(tree: LayoutNode): FocusNavigator {
        // While an overlay is open, Tab, the arrows and Enter keep to its own controls, and to its
        // topmost dialog's: the first modal overlay in detection order (HitTester's) that holds one,
        // as a case's confirmation over its popup.
        val open = overlayKey?.let { tree.findChild("$OVERLAY-$it") }?.attribute ?: return FocusNavigator(tree, commands(tree))
        fun names(a: Attribute): Set<String> = a.children.flatMapTo(hashSetOf(a.name), ::names)
        fun keptTo(a: Attribute) = names(a).let { n -> FocusNavigator(tree.copy(children = tree.children.filter { it.id in n }), commands(tree)) }
        val inside = names(open)
        val overlay = keptTo(open)
        return tree.reversedChildren.firstOrNull { it.id in inside && it.isModalOverlay && names(it.node).let { n -> overlay.focusables.any { f -> f.id in n } } }
            ?.let { keptTo(it.node) } ?: overlay
    }

    /** The values the document's bindings resolve against: typed text, open menus, picks. */
    var facet: Facet by mutableStateOf(Facet.empty())
        private set

    /** Counts the changes the document shows, so the window lays the shell out again. */
    var version: Int by mutableStateOf(0)
        private set

    /**
     * The scroll offsets (by scroll container name) the window lays the document out with, as the wheel left them;
     * a screen drops a list's offset to show it from its start again (a chat from its newest message).
     */
    var offsets: Map<String, Vec2> by mutableStateOf(emptyMap())

    /** The stand-in the screens read and act on. */
    val launcher: LauncherServer get() = server

    /** The dialog or popover open over the content: its key and builder; null when none is. */
    private var overlay: Pair<String, ComponentScope.(Float, Float) -> Unit>? by mutableStateOf(null)

    /**
     * The id of a route the title bar opened that no rail destination stands for (reports opens
     * the moderation queue's), shown in place of [selected]'s; null when none is.
     */
    var page: String? by mutableStateOf(null)
        private set

    /** The key of the open overlay, or null. */
    val overlayKey: String? get() = overlay?.first

    /** The runtime routes, one per routed screen, by route id. */
    val routes: Map<String, RuntimeRoute> = ShellScreens.all.associate { screen ->
        val id = screen.routeId
        id to RuntimeRoute(id, screen.section?.name ?: id, ServerBrand.Dawn) { panel ->
            componentTree(CONTENT, this@LauncherShell.theme) {
                screen.build(this, this@LauncherShell, panel.layout.widthSpec.width, panel.layout.heightSpec.height)
            }
        }
    }

    /** The graph the routes form; its `runtime.route.<id>` commands select their destinations. */
    val graph: RouteGraph? = routes.values.takeIf { it.isNotEmpty() }?.let { all ->
        RouteGraph(all.map { RouteContract(it.id, it.label, routeScreen(it.label)) }, emptyList())
    }

    /** The binding of the text field typed text goes to; null when no field has focus. */
    var focused: TextValue.Fallback<String>? by mutableStateOf(null)
        private set

    /** What puts text on the window's clipboard; Main hands on the system clipboard. */
    var clipboard: (String) -> Unit = {}

    /** The text a copy action put on the clipboard last, or null. */
    var copied: String? = null
        private set

    /** Puts [text] on the clipboard, as a screen's copy action does. */
    fun copy(text: String) {
        copied = text
        clipboard(text)
    }

    /** Sets the bound value [key] to [value]; the document shows it when laid out again. */
    fun setValue(key: String, value: FacetValue) {
        facet = facet.updateValues(mapOf(key to value)).facet
        changed()
    }

    /** The ids of the elements under the pointer, each bound true as `runtime.hover.<id>`. */
    private var hovered: Set<String> = emptySet()

    /**
     * Marks the elements [ids] as under the pointer: `runtime.hover.<id>` becomes true for each and
     * false for those the pointer left, so a tooltip bound to its anchor's hover shows.
     */
    fun hover(ids: Set<String>) {
        if (ids == hovered) return
        val update = (hovered - ids).associate { "runtime.hover.$it" to FacetValue.BooleanValue(false) } +
            (ids - hovered).associate { "runtime.hover.$it" to FacetValue.BooleanValue(true) }
        hovered = ids
        facet = facet.updateValues(update).facet
        changed()
    }

    /** Opens [build] under [key] over the content, in place of any overlay open before. */
    fun openOverlay(key: String, build: ComponentScope.(Float, Float) -> Unit) {
        overlay = key to build
        changed()
    }

    /** Closes the open overlay, if any. */
    fun closeOverlay() {
        overlay = null
        changed()
    }

    /** The clock (ms) the shell's timed parts read, as the draw's roll does; a test sets its own. */
    var clock: () -> Long = System::currentTimeMillis

    /**
     * Until this [clock] time the open overlay moves: the window lays it out again each frame until
     * a frame at or after it, then sets it back to 0.
     */
    var movingUntil: Long = 0L

    /** Marks the document as changed: a screen calls it after its stand-in's data changed. */
    fun changed() {
        version++
    }

    /** Shows [section]'s screen, closing any overlay the one before left open. */
    fun select(section: NavSection) {
        if (section != selected && SettingsScreen.asksBeforeLeaving(this, routeId(section))) return
        selected = section
        // Rewards' live chat opens at its newest line, as on a tab switch.
        if (section == NavSection.Rewards) offsets -= RewardsScreen.LIVE_CHAT
        page = null
        overlay = null
        changed()
    }

    /**
     * Shows the route [id] that no rail destination stands for: its screen when one is routed,
     * else its name; the rail keeps its selection.
     */
    fun openPage(id: String) {
        if (SettingsScreen.asksBeforeLeaving(this, id)) return
        page = id
        overlay = null
        changed()
    }

    /**
     * Focuses the text field [field] (as TargetResolver.findInputAt finds it under a click): typed
     * text goes to the binding its text is read from. A field whose text is a literal, or null (a
     * click beside every field), leaves no field focused.
     */
    fun focus(field: Element?) {
        focused = field?.attribute?.textBinding as? TextValue.Fallback<String>
        // The focus (its ring and the field's caret) moves to the field clicked, off any control.
        focusedId = field?.id?.takeIf { focused != null }
    }

    /** Focuses the text field [id] whose text is [text], as a click on it would: a control that opens it for editing hands it the keys. */
    fun focus(id: String, text: TextValue<String>) {
        focused = text as? TextValue.Fallback<String>
        focusedId = id.takeIf { focused != null }
    }

    /** Adds [text] to the end of the focused field's value; without a focused field it does nothing. */
    fun type(text: String) {
        val field = focused ?: return
        setValue(field.key, FacetValue.StringValue(facet.getString(field.key, field.fallback) + text))
    }

    /** Removes the last character of the focused field's value (the Backspace key). */
    fun backspace() {
        val field = focused ?: return
        setValue(field.key, FacetValue.StringValue(facet.getString(field.key, field.fallback).dropLast(1)))
    }

    /** The shell's document for the current selection, laid out for a window [width] by [height]. */
    fun document(width: Float = 1280f, height: Float = 800f): DocumentRoot = componentTree(ROOT, theme) {
        renderTitleBar(TITLE_BAR, titleBar(width)) { it.width(px(width)); it.height(px(TITLE_HEIGHT)) }
        addNavItem(this, RAIL, rail(height), ComponentProps(widget = ComponentKind.Navigation, id = "rail")) {
            y(px(TITLE_HEIGHT)); width(px(RAIL_WIDTH)); height(Dimension.Fill(TITLE_HEIGHT))
        }
        content(width, height)
        overlayLayer(width, height)
    }

    /**
     * Carries out the action [command] was made from: a rail entry selects its destination; a
     * window control returns the action the window must take. Other commands return null.
     */
    fun dispatch(command: Command): WindowAction? {
        graph?.let { g -> routes.keys.firstOrNull { g.toRuntimeCommandTarget(it) == command.id } }
            ?.let { id -> destinations.firstOrNull { routeId(it) == id }?.let(::select) ?: openPage(id); return null }
        // A command without an action carries the bound values it sets (the spotlight shelves'
        // carousel and friend filter): they are set and the window lays out again.
        val action = (command.payload["action"] as? FacetValue.StringValue)?.value ?: run {
            if (command.payload.isNotEmpty()) facet = facet.updateValues(command.payload).facet
            changed()
            return null
        }
        if (action == CLOSE_OVERLAY) { closeOverlay(); return null }
        destinations.firstOrNull { navAction(it).key == action }?.let { select(it); return null }
        windowItems.firstOrNull { it.icon.handler?.key == action }?.let {
            // The settings control opens the Settings destination; the others are the window's.
            if (it.action == WindowAction.Settings) select(NavSection.Settings)
            return it.action
        }
        if (titleBarAction(action)) { changed(); return null }
        val screen = ShellScreens.all.firstOrNull { it.routeId == (page ?: routeId(selected)) }
        if (screen?.handle(action, this) != true) ShellScreens.all.firstOrNull { it !== screen && it.handle(action, this) }
        changed()
        return null
    }

    /**
     * The title bar's model: the account in the title, the notifications control (its unread count
     * as the badge; a click opens the notifications panel over the content), the support menu (its count; a click opens its
     * popover), the theme customizer and the theme chip (a click opens Themes), reports (the
     * moderation queue's open cases as a dot; a click opens the moderation queue's route),
     * giveaways (how many take entries; a click opens Rewards), the live status with its dismiss
     * while the stand-in has one, the return-to-game pill while an instance runs (a click opens
     * that instance's page) and the window controls. No window control art ships, so those show
     * their labels and no brand mark is drawn.
     */
    private fun titleBar(width: Float): TitleBar {
        val status = server.notifications
        return TitleBar(
            title = "Launcher  ·  ${server.accountName()}",
            items = windowItems,
            logo = server.instances.instances.firstOrNull { it.status == "running" }?.let {
                LabeledToggle(ContentHolder(NineSliceSpec("window", "return-game"), Icon2("instances.open.${it.id}")), "Return to game", TextValue.literal(true))
            },
            width = width.toInt(),
            height = TITLE_HEIGHT.toInt(),
            theme = theme,
            style = TopBarAssets(dawnLogo = null, maximizeIcon = null, minimizeIcon = null, gearIcon = null, closeIcon = null),
            navItem = NavItem2("Notifications", NOTIFICATIONS, server.notificationCount(), selected == NavSection.Notifications || overlayKey == NOTIFICATIONS.key),
            menu = MenuItem3("Support", SUPPORT, "asset.launcher.nav.chat", status.supportCount, overlayKey == SUPPORT.key),
            toolbar = TitleBarLabel("Theme customizer", navAction(NavSection.Themes), "asset.launcher.nav.themes", selected == NavSection.Themes),
            iconSpec = IconSpec("Reports", REPORTS, server.moderation.openCases.size, page == MODERATION),
            hint = NavItem2("Giveaways", navAction(NavSection.Rewards), server.giveaways.events.count { it.live }, selected == NavSection.Rewards, "asset.launcher.nav.rewards"),
            footer = status.live?.let { TitleBarStatus(it.title, LIVE, it.dismissible, if (it.dismissible) LIVE_DISMISS else null, "Dismiss") },
            tabItem = TabItem(themeName, navAction(NavSection.Themes)),
        )
    }

    /**
     * Carries out the title bar's own actions: reports opens the moderation queue's route, the
     * live status opens Streamers and its dismiss drops it, the support menu and the
     * notifications control open their popovers.
     */
    private fun titleBarAction(action: String): Boolean {
        when (action) {
            REPORTS.key -> openPage(MODERATION)
            LIVE.key -> select(NavSection.Streamers)
            LIVE_DISMISS.key -> server.notifications.dismissLive()
            SUPPORT.key -> openOverlay(SUPPORT.key) { w, _ -> supportMenu(w) }
            NOTIFICATIONS.key -> openOverlay(NOTIFICATIONS.key) { w, _ -> NotificationsScreen.popover(this, this@LauncherShell, w) }
            else -> return false
        }
        return true
    }

    /**
     * The support menu's popover under its control: its name, how many replies wait, and a
     * close control.
     */
    private fun ComponentScope.supportMenu(width: Float) {
        bounds { x(px(width - 260f)); y(px(8f)); width(px(240f)); height(px(96f)) }
        style { background(fill(palette.surface)); radius(8) }
        text("$OVERLAY-support-title") {
            text("Support")
            bounds { x(px(16f)); y(px(12f)); width(px(200f)); height(px(20f)) }
        }
        text("$OVERLAY-support-count") {
            text("${server.notifications.supportCount} replies waiting")
            bounds { x(px(16f)); y(px(36f)); width(px(200f)); height(px(20f)) }
        }
        button("$OVERLAY-support-close") {
            text("Close")
            onClick(Icon2(CLOSE_OVERLAY))
            bounds { x(px(16f)); y(px(62f)); width(px(80f)); height(px(24f)) }
        }
    }

    /**
     * The rail's entries, one per destination, the selected one marked, each titled with its
     * destination's name and Notifications counting the unread ones, laid out over [height].
     */
    private fun rail(height: Float) = ItemListConfig(
        theme = Tone.Default,
        items = destinations.map {
            val count = if (it == NavSection.Notifications) server.notificationCount() else 0
            // A destination NavLabels has no icon key for takes the nav key of its name (placeholder art ships).
            val icon = if (NavLabels.getNavLabels()[it] == null) "asset.launcher.nav.${it.name.lowercase()}" else null
            NavEntry(it.name.lowercase(), it.name, navAction(it), selected = it == selected, section = it, route = icon, count = count, tooltip = it.name)
        },
        extraItems = emptyList(),
        width = RAIL_WIDTH.toInt(),
        height = (height - TITLE_HEIGHT).toInt(),
        style = theme,
    )

    /**
     * The content area: the selected destination's route builds its screen document at the
     * area's size and the area takes its nodes; a destination with no route shows its name.
     */
    private fun ComponentScope.content(width: Float, height: Float) = box(CONTENT) {
        bounds { x(px(RAIL_WIDTH)); y(px(TITLE_HEIGHT)); width(px(width - RAIL_WIDTH)); height(px(height - TITLE_HEIGHT)) }
        style { background(fill(palette.backgroundPrimary)); radius(0) }
        val route = routes[page ?: routeId(selected)]
        if (route == null) {
            text("$CONTENT-title") {
                text(page?.replaceFirstChar { it.uppercase() } ?: selected.name)
                bounds { x(px(24f)); y(px(16f)); width(px(400f)); height(px(40f)) }
            }
        } else {
            val area = Size(width - RAIL_WIDTH, height - TITLE_HEIGHT)
            val none = Rect(0f, 0f, 0f, 0f)
            children += route.screenFactory(PanelState(route, LayoutSpec(area, area, 1f, 0f, 0f, 0f, 0f, 0f, none, none, 0f), facet, emptyMap())).root.children
        }
    }

    /**
     * The overlay layer over the content area: a dimmed backdrop whose click closes the overlay,
     * and the open dialog or popover over it. Empty when no overlay is open.
     */
    private fun ComponentScope.overlayLayer(width: Float, height: Float) {
        val (key, build) = overlay ?: return
        layer(OVERLAY) {
            bounds { x(px(RAIL_WIDTH)); y(px(TITLE_HEIGHT)); width(px(width - RAIL_WIDTH)); height(px(height - TITLE_HEIGHT)) }
            // Elements are drawn and hit-tested by the depth their ancestors' z-indices add up to,
            // so the layer's own lifts it over every screen's nodes.
            style { zIndex(OVERLAY_Z) }
            box("$OVERLAY-backdrop") {
                bounds { width(Dimension.Fill(0f)); height(Dimension.Fill(0f)) }
                style { background(fill(Color(0x99000000L))); radius(0) }
                // On the overlay layer the backdrop covers the content's nodes under it, so a click
                // on it is its own.
                card { layerKind(LayerKind.Overlay) }
                onClick(Icon2(CLOSE_OVERLAY))
            }
            // On the modal layer, above the backdrop's, the overlay's panels cover the backdrop: a
            // click on a panel where no control lies does nothing.
            box("$OVERLAY-$key") {
                card { layerKind(LayerKind.Modal) }
                build(width - RAIL_WIDTH, height - TITLE_HEIGHT)
            }
            // A modal dialog keeps clicks to itself (HitTester's modal scope). One with no scrim of
            // its own lies over the layer's backdrop, so the layer is the dialog: a click beside it
            // reaches the backdrop, which closes it.
            fun scrim(a: Attribute): Boolean = a.name.endsWith("-scrim") || a.children.any(::scrim)
            if (children.none(::scrim)) appearance = appearance.copy(dialog = key)
        }
    }

    companion object {
        const val ROOT = "shell"
        const val TITLE_BAR = "shell-titlebar"
        const val DRAG_ZONE = "shell-titlebar-drag-zone"
        const val RAIL = "shell-rail"
        const val CONTENT = "shell-content"
        const val OVERLAY = "shell-overlay"

        /** The action of the overlay's backdrop, and of any dialog's own close, that closes it. */
        const val CLOSE_OVERLAY = "overlay.close"

        /** The rail's destinations: every section but None. */
        val destinations = NavSection.entries.filter { it != NavSection.None }

        /** The action a rail entry fires. */
        fun navAction(section: NavSection) = Icon2("nav.${section.name.lowercase()}")

        /** The window controls and the actions they fire; the title bar orders them, Close rightmost. */
        val windowItems = listOf(
            TitleBarItem("minimize", "_", WindowAction.Minimize, ContentHolder(NineSliceSpec("window", "minimize"), Icon2("window.minimize"))),
            TitleBarItem("maximize", "[ ]", WindowAction.Maximize, ContentHolder(NineSliceSpec("window", "maximize"), Icon2("window.maximize"))),
            TitleBarItem("settings", "⚙", WindowAction.Settings, ContentHolder(NineSliceSpec("window", "settings"), Icon2("window.settings"))),
            TitleBarItem("close", "X", WindowAction.Close, ContentHolder(NineSliceSpec("window", "close"), Icon2("window.close"))),
        )

        /** The title bar's own actions: reports, the live status and its dismiss, the support menu, notifications. */
        val REPORTS = Icon2("titlebar.reports")
        val LIVE = Icon2("titlebar.live")
        val LIVE_DISMISS = Icon2("titlebar.live.dismiss")
        val SUPPORT = Icon2("titlebar.support")
        val NOTIFICATIONS = Icon2("titlebar.notifications")

        /** The route reports opens: the moderation queue's. */
        const val MODERATION = "moderation"

        /** The id of [section]'s route, the destination's name in lower case. */
        fun routeId(section: NavSection) = section.name.lowercase()

        /** The RouteScreen a route's contract names: the one of the destination's name, else Home. */
        private fun routeScreen(label: String) = RouteScreen.entries.firstOrNull { it.name == label } ?: RouteScreen.Home

        /** The command ids of every action the nodes of [tree] fire; the renderer passes on only these. */
        fun commands(tree: LayoutNode): Set<String> = tree.children.mapNotNull { it.primaryCommand?.id }.toSet()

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

        /** The kinds of the text fields typed keys go into. */
        private val FIELDS = setOf(WidgetKind.Input, WidgetKind.SearchBox)

        /** The overlay layer's z-index: above the depth any screen's nodes reach. */
        private const val OVERLAY_Z = 100_000

        private const val TITLE_HEIGHT = 40f
        private const val RAIL_WIDTH = 72f

        private fun px(v: Float) = Dimension.Pixels(v)
        private fun fill(c: Color) = Bindable.literal(c)
    }
}
