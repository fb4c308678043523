/*
 * Bundles a dialog's title, description, header, info line and content. The subtitle defaults to
 * the action's subtitle, and isBannerContent checks for accept/decline content.
 */
package gg.telvavio.ui.components

data class ComponentModel2(
    val title: String,
    val description: String,
    val icon: Header,
    val action: InfoLine,
    val content: DialogContent,
    val badge: PresenceStatus? = null,
    val tooltip: String = "",
    val subtitle: String? = action.subtitle,
    val url: String? = null,
) {
    /** Whether the content is an accept/decline dialog. */
    val isBannerContent: Boolean get() = content is DialogContent.AcceptDeclineContent
}
