package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/** Declarative nav row; its state comes from data. */
data class NavEntry(
    val key: String,
    val title: String,
    val icon: Icon2,
    val selected: Boolean = false,
    val visible: Boolean = true,
    /** What this entry navigates to. */
    val section: NavSection = NavSection.None,
    val route: String? = null,
    val pinned: Boolean = false,
    /** Idle style override. */
    val style: ButtonStyle2 = ButtonStyle2.Nav,
    /** Selected / active style override. */
    val activeStyle: ButtonStyle2 = ButtonStyle2.NavPrimary,
    val badge: BorderStyle? = null,
    val scale: Float = 1f,
    val highlighted: Boolean = false,
    val spacing: Int = 8,
    val subtitle: String? = null,
    val text: TextValue<String> = TextValue.literal(title),
    val count: Int = 0,
    val disabled: Boolean = false,
    val tooltip: String? = null,
    val hidden: Boolean = false,
    val external: Boolean = false,
    val newTab: Boolean = false,
) {
    /** The flags under the names the rail builder reads them by. */
    val isSelected: Boolean get() = selected
    val isVisible: Boolean get() = visible
    val isDisabled: Boolean get() = disabled
    val isHidden: Boolean get() = hidden
    val isExternal: Boolean get() = external
    val isNewTab: Boolean get() = newTab
}
