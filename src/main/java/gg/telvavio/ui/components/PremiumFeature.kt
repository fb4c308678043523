/*
 * Fixed set of premium features, each named by one enum constant.
 */
package gg.telvavio.ui.components

enum class PremiumFeature {
    EmoteWheel,
    BonusLineup,
    NameStyling,
    DisplayRank,
    RankColor,
    CosmeticMarket,
    CustomThemes,
    AnimatedBackgrounds,
    AdFree,
}
