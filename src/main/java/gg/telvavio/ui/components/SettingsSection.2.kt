/*
 * Describes one settings section: its navigation entries and groups, display texts with defaults,
 * attached HostActions, and search state; it is expanded and not searchable by default.
 */
package gg.telvavio.ui.components

data class SettingsSection(
    val entries: List<NavigationEntry>,
    val groups: List<ComponentConfig4>,
    val title: String = "Settings",
    val description: String = "Per-profile settings for this instance.",
    val emptyText: String = "No settings in this section yet.",
    val footerNote: String = "",
    val actions: HostActions = HostActions(),
    val expanded: Boolean = true,
    val searchable: Boolean = false,
    val query: String = "",
    val placeholder: String = "",
)
