/*
 * One row of the social list as FriendRequestRowKt's renderEntry reads it: a friend (id starting
 * "friend-") or an incoming request, with its name, avatar, status and activity lines and the
 * actions its controls fire.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

/**
 * A social-list row: [id], [displayName], avatar [identity], [statusText], [activityText] and
 * [metaText]; [isRequest] marks an incoming request (accept/reject through [onAccept]/[onReject]),
 * [onClick]/[onContext] are the row's click and context actions.
 */
class SocialEntry(
    private val id: String,
    private val displayName: String,
    private val identity: String,
    private val statusText: String,
    private val activityText: String = "",
    private val metaText: String = "",
    private val isRequest: Boolean = false,
    private val isActive: Boolean = false,
    private val isBusy: Boolean = false,
    private val hasUnread: Boolean = false,
    private val hidesActions: Boolean = false,
    private val tintOverride: Color? = null,
    private val onClick: Icon2? = null,
    private val onContext: Icon2? = null,
    private val onAccept: Icon2? = null,
    private val onReject: Icon2? = null,
) {
    fun id() = id
    fun displayName() = displayName
    fun identity() = identity
    fun statusText() = statusText
    fun activityText() = activityText
    fun metaText() = metaText
    fun isRequest() = isRequest
    fun isActive() = isActive
    fun isBusy() = isBusy
    fun hasUnread() = hasUnread
    fun hidesActions() = hidesActions
    fun tintOverride() = tintOverride
    fun onClick() = onClick
    fun onContext() = onContext
    fun onAccept() = onAccept
    fun onReject() = onReject
}
