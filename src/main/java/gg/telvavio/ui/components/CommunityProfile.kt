/*
 * Profile data whose defaults fill every text field with placeholder copy, with no avatar and no
 * items.
 */
package gg.telvavio.ui.components

data class CommunityProfile(
    val name: String = "Player",
    val headline: String = "Community profile pending",
    val bio: String = "Community profile details will appear here once the provider connects.",
    val avatarUrl: String? = null,
    val items: List<ProfileItem> = emptyList(),
)
