/*
 * The assets section of a Dawn theme manifest: the image names a theme uses for logos, navigation
 * icons, chevrons, the scrollbar, buttons, gems and the settings and close icons.
 */
package gg.telvavio.ui.components

/**
 * Image names of one Dawn theme, as DawnThemeManifestParser reads them, fallbacks applied.
 */
data class AssetStyles(
    val dawnLogo: String,
    val mcpvpLogo: String,
    val navProfiles: String,
    val navCommunity: String,
    val navTrading: String,
    val navCreators: String,
    val navLeaderboards: String,
    val cosmetics: String,
    val search: String,
    val dropdownSolid: String,
    val dropdownChevronDown: String,
    val dropdownChevronUp: String,
    val scrollbarTrack: String,
    val scrollbarThumb: String,
    val disclosureChevronUp: String,
    val buttonCapesOrange: String,
    val buttonBuyGreen: String,
    val cosmeticsSkinPreview: String,
    val cosmeticItemBottle: String,
    val gemTopaz: String,
    val gemsIcon: String,
    val settingsGear: String,
    val closeIcon: String,
)
