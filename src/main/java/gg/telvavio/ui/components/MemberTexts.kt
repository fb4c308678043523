/*
 * The texts of a member page that MemberPageModel reads: the role label shown for a manager and
 * the one shown for any other member.
 */
package gg.telvavio.ui.components

/**
 * A member page's role labels: [managerLabel] for a manager, [memberLabel] for other members.
 */
data class MemberTexts(
    val managerLabel: String,
    val memberLabel: String,
)
