/*
 * Bundles the top bar's asset keys and texts, each nullable with a fixed default key, plus a
 * per-section label map that labelFor consults.
 */
package gg.telvavio.ui.components

/** Asset keys and labels used by the top bar. */
data class TopBarAssets(
    val dawnLogo: String? = "logo-dawn-original-color",
    val mcpvpLogo: String? = "logo-mcpvp-original-white",
    val dawnLogoWhite: String? = "logo-dawn-d-white",
    val fallbackIcon: String? = null,
    val gemsIcon: String? = "asset.launcher.gems.icon",
    val maximizeIcon: String? = "asset.launcher.ui.window-maximize",
    val minimizeIcon: String? = "asset.launcher.ui.window-minimize",
    val gearIcon: String? = "asset.launcher.settings.gear",
    val closeIcon: String? = "asset.launcher.ui.close",
    val hintText: String? = null,
    val extraLabel: String? = null,
    val labelOverrides: Map<NavSection, String> = NavLabels.getNavLabels()
) {
    /**
     * A non-null labelText always wins, even if blank; otherwise the map is read, which yields
     * null for a section not in it.
     */
    fun labelFor(section: NavSection, labelText: String?): String? =
        labelText ?: labelOverrides[section]
}
