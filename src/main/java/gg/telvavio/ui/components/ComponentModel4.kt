/*
 * Holds everything one component shows: its text, its icon and badge, its ComponentStyle5 look,
 * its list of ComponentParams items, TextValue-wrapped options and enabled state, and an optional
 * layout Color. It only carries data, with value equality and copy from the data class.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.IconStyle
import gg.telvavio.ui.TextValue

/**
 * Title, subtitle, description and sectionName are never null. For the nullable texts, null means
 * that piece is absent.
 */
data class ComponentModel4(
    val title: String,
    val subtitle: String,
    val description: String,
    val icon: IconStyle,
    val iconPath: String?,
    val badge: String?,
    val style: ComponentStyle5,
    val items: List<ComponentParams>,
    val hint: String?,
    val tooltip: String?,
    val actionLabel: String?,
    val actionUrl: String?,
    val footer: String?,
    val caption: String?,
    val placeholder: String?,
    val errorText: String?,
    val helperText: String?,
    val options: TextValue<String>,
    val enabled: TextValue<Boolean>,
    val sectionName: String,
    val layout: Color?
) {
    // The text keeps the shipped class and property labels.
    override fun toString(): String =
        "gg.telvavio.ui.components.td(a=$title, b=$subtitle, c=$description, d=$icon, e=$iconPath, f=$badge" +
            ", g=$style, h=$items, i=$hint, j=$tooltip, k=$actionLabel, l=$actionUrl, m=$footer, n=$caption" +
            ", o=$placeholder, p=$errorText, q=$helperText, r=$options, s=$enabled, t=$sectionName, u=$layout)"
}
