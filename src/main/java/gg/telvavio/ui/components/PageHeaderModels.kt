/*
 * The models the server page (PageHeaderKt) is built from, as its builders read them:
 * the page's header (title, address and status, details, owner chip, actions, metrics, tabs, the
 * more menu and the back button), one header action, the more menu and its state, and the inner
 * area the page hands its caller. The header and its action are named ServerHeaderConfig and
 * ServerHeaderAction (HeaderConfig and HeaderAction are the promo card's own files); PageHeaderKt
 * and its screen import them under the names they read.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Tone

/** One header action: [label] (shown on the first only), [icon], firing [action] in [variant]. */
data class ServerHeaderAction(
    val id: String,
    val label: String,
    val action: Icon2?,
    val icon: String? = null,
    val variant: Tone = Tone.Neutral,
    val activeVariant: Tone? = null,
    val badge: String? = null,
    val hasMenu: Boolean = false,
    val tooltip: String = "",
)

/** One row of the more menu: [label] firing [action]. */
data class HeaderMenuItem(val id: String, val label: String, val action: Icon2?)

/** The more menu's rows. */
data class HeaderMenu(val items: List<HeaderMenuItem>)

/** The more menu's state: [key] is the node it hangs off. */
data class HeaderMenuState(val key: String)

/**
 * A server page's header: [title], the address row ([address], [statusLabel] in the [status]
 * colour, [details]; a click fires [addressAction]), the owner [profile] chip, the [actions], the
 * [metrics] cards, the [tabs], the [moreMenu] under the action [moreMenuActionId], and the back
 * button firing [backAction].
 */
data class ServerHeaderConfig(
    val serverId: String,
    val title: String,
    val address: String = "",
    val statusLabel: String = "",
    val status: PresenceStatus = PresenceStatus.Offline,
    val details: List<String> = emptyList(),
    val addressAction: Icon2? = null,
    val addressTooltip: String = "",
    val profile: MemberEntry? = null,
    val actions: List<ServerHeaderAction> = emptyList(),
    val metrics: List<ComponentLink> = emptyList(),
    val tabs: List<SegmentedTabItem> = emptyList(),
    val moreMenu: HeaderMenu? = null,
    val moreMenuActionId: String = "",
    val moreMenuState: HeaderMenuState = HeaderMenuState(""),
    val backAction: Icon2? = null,
    val backTooltip: String = "",
)

/** The inner area of the page's panel: [x], [y], [width] by [height]. */
data class PageBounds(val x: Int, val y: Int, val width: Int, val height: Int)
