/*
 * Gathers a title bar's whole setup in one immutable value: title, items, optional parts, size,
 * scale, theme and assets. By default the bar is 1920 by 38 with 70-wide buttons.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Theme

/**
 * Title bar configuration wrapper.
 */
public data class TitleBar(
    val title: String,
    val items: List<TitleBarItem> = emptyList(),
    val logo: LabeledToggle? = null,
    val width: Int = 1920,
    val height: Int = 38,
    val scale: Float = 1f,
    val buttonWidth: Int = 70,
    val theme: Theme = Theme.`default`,
    val style: TopBarAssets = TopBarAssets(),
    val subtitle: String? = null,
    val navItem: NavItem2? = null,
    val menu: MenuItem3? = null,
    val toolbar: TitleBarLabel? = null,
    val iconSpec: IconSpec? = null,
    val hint: NavItem2? = null,
    val footer: TitleBarStatus? = null,
    val tabItem: TabItem? = null,
    val leadingInset: Int = 0,
) {
    init {
        // Only the leading inset is checked. A negative value throws IllegalArgumentException, and
        // so does copy() with one, since copy runs this check too.
        require(leadingInset >= 0) { "The title bar leading inset cannot be negative." }
    }
}
