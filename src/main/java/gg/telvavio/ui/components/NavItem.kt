/*
 * Holds the text, styling and layout settings for one navigation entry as an immutable value, so
 * callers change it through copy and compare entries by value. Only title, subtitle, bold and
 * fontSize are required. When endInset is omitted, it is set to the meta text style of the default
 * theme, computed again on each such construction.
 * Describes one navigation entry with its label, icon, badge count and selection state.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Theme

data class NavItem(
    val title: String,
    val subtitle: String,
    val bold: Boolean,
    val fontSize: Int,
    val icon: Icon2? = null,
    val enabled: Boolean = true,
    val primaryStyle: ButtonStyle2 = ButtonStyle2.NavPrimary,
    val secondaryStyle: ButtonStyle2 = ButtonStyle2.Nav,
    val tooltip: String? = null,
    val hint: String? = null,
    val wrap: Boolean = false,
    val maxLines: Int = 24,
    val startInset: BorderStyle? = null,
    val endInset: BorderStyle? = metaTextStyle(Theme.default),
    val prefix: String? = null,
    val alignment: Alignment = Alignment.Center,
    val width: Int? = null,
    val minWidth: Int = 0,
    val height: Int = 0,
    val spacing: Int = 0,
    val padding: Int = 0,
    val sizeMode: Overflow = Overflow.Default,
    val animated: Boolean = false,
    val zIndex: Int = 8,
    val label: String = "",
    val badgeCount: Int = 0,
    val selected: Boolean = false,
    val assetKey: String = "asset.launcher.nav.rewards",
)
