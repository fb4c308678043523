/*
 * Groups a card's labels, rows, tags and links with optional per-part icons, and its state
 * defaults to Ready.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.UiIcon

internal data class MetaCard(
    val labels: List<MetaLabel>,
    val rows: List<PanelModel>,
    val tags: List<TagSpec>,
    val links: List<NavigationItem>,
    val loaderStyle: UiIcon? = null,
    val versionStyle: UiIcon? = null,
    val playedStyle: UiIcon? = null,
    val state: MetaLoadState = MetaLoadState.Ready,
)
