/*
 * Holds one profile screen's data: load state, texts, tabs, selection, optional sections, items
 * and options.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.components.Banner as Banner2

/**
 * Title, subtitle and tabs have no defaults; state starts as Ready.
 */
data class ProfileState(
    val state: LoadState7 = LoadState7.Ready,
    val title: String,
    val subtitle: String,
    val tabs: List<TabEntry3>,
    val selectedTab: SectionTab2 = SectionTab2.Overview,
    val header: ComponentConfig5? = null,
    val notice: PanelSection? = null,
    val banner: Banner2? = null,
    val items: List<Item4> = emptyList(),
    val progress: SectionConfig3? = null,
    val error: ErrorInfo? = null,
    val statusInfo: StatusInfo? = null,
    val options: TargetHolder = TargetHolder(),
)
