/*
 * The players query of a member page (MemberPageModel.playersQuery): the managers' names and the
 * owner's name.
 */
package gg.telvavio.ui.components

/**
 * A member page's player list: its [managers] and the [ownerName].
 */
data class MemberListModel(
    val managers: List<String>,
    val ownerName: String,
)
