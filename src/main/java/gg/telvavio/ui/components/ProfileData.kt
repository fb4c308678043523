/*
 * The profile card's model (ProfileCardKt's profileCard and measureProfileHeight), as
 * the card reads it: the name, handle and avatar, the rank badge, presence and status, the stats
 * row, the profile and friend buttons, an optional action and the moderation section. Actions are
 * the Icon2 keys a button fires.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/** One account's profile as the profile card shows it. */
data class ProfileData(
    val name: String,
    val handle: String,
    val avatarUrl: String,
    val rank: ProfileRank = ProfileRank(),
    /** True online, false offline, null when presence is unknown (no dot, no status). */
    val online: Boolean? = null,
    val statusText: String = "",
    val members: List<ProfileStat> = emptyList(),
    val profileLabel: String = "Profile",
    /** The profile button's action. */
    val profileIcon: Icon2? = null,
    val friendInfo: FriendInfo? = null,
    val action: ActionLink? = null,
    val moderation: ProfileModeration? = null,
    val layout: Icon2? = null,
)

/** The rank shown under the name: its badge image [label] ([ratio] wide per unit high), or none. */
data class ProfileRank(
    val label: String? = null,
    val badge: Icon2? = null,
    val subtitle: String? = null,
    val note: String = "",
    val ratio: Float = 1f,
) {
    /** The badge's width at [height]. */
    fun badgeWidth(height: Int): Int = scaledWidth(height, ratio)
}

/** One cell of the stats row: [value] over [label]; a [loading] cell shows a skeleton bar. */
data class ProfileStat(val key: String, val value: String, val label: String, val loading: Boolean = false)

/** Where the account stands with the profile's owner, as the friend button shows it. */
enum class FriendState { None, Incoming, Pending, Friends, UnfriendArmed }

/** The friend button: its [name] (label), the [status] it shows, and [badge], the action it fires. */
data class FriendInfo(val status: FriendState, val name: String, val badge: Icon2?)

/** The moderation section: a [note] line and up to two buttons ([danger] styles them as such). */
data class ProfileModeration(
    val note: String = "",
    val primaryAction: ActionLink? = null,
    val secondaryAction: ActionLink? = null,
    val danger: Boolean = false,
)
