/*
 * Pairs an app with a visibility side; only ClientsOnly counts as not visible to servers.
 */
package gg.telvavio.ui.components

data class SideEntry2(
    val option: App,
    val side: Visibility,
    val extra: Caption? = null,
    val key: String? = null
) {
    val isServerVisible: Boolean
        get() = side != Visibility.ClientsOnly
}
