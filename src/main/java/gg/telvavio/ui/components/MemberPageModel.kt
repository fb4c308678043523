/*
 * Holds what a non-owner member page needs: its texts, role, style, the selected tab with a view
 * for each tab, and the mods and players queries. Building one with the owner role throws, and the
 * shown role label is chosen from the texts according to the role.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class MemberPageModel(
    val title: String,
    val subtitle: String,
    val route: String,
    val scope: PresenceStatus,
    val emptyMessage: String,
    val tags: List<String>,
    val searchHint: String,
    val sort: Header,

    val role: MemberRole,
    val texts: MemberTexts,
    val style: BadgeConfig2,
    val filter: InfoLine,
    val tab: MemberTab = MemberTab.Mods,
    val tabViews: Map<MemberTab, Icon2> = emptyMap(),
    val header: Icon2? = null,
    val footer: Icon2? = null,
    val emptyView: Icon2? = null,
    val sheet: ItemGroup3? = null,
    val pageOptions: ComponentNode = ComponentNode(),
    val searchKey: String = "hosting.member.mods.search",
    val overlay: Icon2? = null,
    val modsQuery: ListPanel = ListPanel(emptyList()),
    val playersQuery: MemberListModel = MemberListModel(
        managers = emptyList(),
        ownerName = "",
    ),
) {

    init {

        // Throws IllegalArgumentException for Owner, so every instance has some other role.
        require(role != MemberRole.Owner) {
            "The owner gets the owner's page, not the member view."
        }
    }

    /**
     * Manager gets managerLabel, and every other allowed role gets memberLabel.
     */
    fun resolveLabel(): String = if (role == MemberRole.Manager) texts.managerLabel else texts.memberLabel
}
