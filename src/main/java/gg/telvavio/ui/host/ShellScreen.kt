/*
 * The contract between the shell and one destination's screen: the screen builds its content
 * into the shell's content area through the ComponentScope DSL and carries out the actions its
 * nodes fire. The shell turns each screen into a RuntimeRoute of its RouteGraph; ShellScreens
 * lists the screens the program routes.
 */
package gg.telvavio.ui.host

import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.components.NavSection

/**
 * One destination's screen: [build] fills the content area, [width] by [height] pixels, from
 * [shell]'s stand-in and bound values; [handle] carries out one of its actions and returns false
 * for an action that is not the screen's.
 */
interface ShellScreen {
    /** The rail destination this screen is shown for; null for a screen only its own route shows. */
    val section: NavSection?

    /**
     * The id of the screen's route: its destination's ([LauncherShell.routeId]); a screen with no
     * destination names its own, which [LauncherShell.openPage] shows (the title bar's reports
     * control opens `moderation`).
     */
    val routeId: String get() = LauncherShell.routeId(checkNotNull(section) { "a screen with no destination names its route id" })

    /** Builds the screen into [scope], the content area, [width] by [height] pixels. */
    fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float)

    /** Carries out [action] when it is one of this screen's; true when it was. */
    fun handle(action: String, shell: LauncherShell): Boolean = false
}

/** The screens the shell routes, one per destination whose screen the code holds. */
object ShellScreens {
    /** Every routed screen; a destination missing here keeps showing its name. */
    val all: List<ShellScreen> = listOf(
        NotificationsScreen,
        SettingsScreen,
        HomeScreen,
        StoreScreen,
        TradingScreen,
        CosmeticsScreen,
        ProfilesScreen,
        InstancePage,
        CreatorsScreen,
        ServersScreen,
        HostingScreen,
        RewardsScreen,
        CommunityScreen,
        ChatScreen,
        ModerationScreen,
        ThemesScreen,
    )
}
