/*
 * Holds a card's texts, tag and item lists, optional actions, icon and style. links is private, so
 * it cannot be read from outside the class. The art card's fields (renderArtCard) follow, each with
 * a default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class CardModel(
    val key: String,
    val title: String,
    val subtitle: String,
    val footer: String?,
    val tags: List<BannerCard>,
    val items: List<WinnerCard>,
    private val links: List<GiveawayCard>,
    val actions: CardActions?,
    val highlighted: Boolean,
    val icon: Icon2?,
    val caption: String,
    val tooltip: String?,
    val labels: Map<Int, String>,
    val headline: String,
    val detail: String?,
    val style: WinnerHeader?,
    val layout: TitledValue?,
    /** The accented tail of the headline (renderArtCard's compact layout). */
    val highlight: String = "",
    /** The art layout's artwork: its path, natural size and the region shown. */
    val artImage: String? = null,
    val artWidth: Int = 0,
    val artHeight: Int = 0,
    val artRegion: ArtRegion = ArtRegion(0, 0, artWidth, artHeight),
    /** The action graphic: its path, natural size and the region shown. */
    val actionArt: String? = null,
    val actionArtWidth: Int = 0,
    val actionArtHeight: Int = 0,
    val actionArtRegion: ArtRegion = ArtRegion(0, 0, actionArtWidth, actionArtHeight),
    /** Whether renderArtCard draws the art layout (with an artwork) and its copy. */
    val useArtLayout: Boolean = false,
    val showCopy: Boolean = true,
    val panelKind: PanelKind = PanelKind.Overlay,
    /** The page dots renderCompactCard draws. */
    val pageIndex: Int = 0,
    val pageCount: Int = 1,
)
