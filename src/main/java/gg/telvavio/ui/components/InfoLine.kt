/*
 * Holds one titled info row and renders it as a single dot-separated summary line.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class InfoLine(
    val title: String,
    val subtitle: String,
    val detail: String,
    val tag: String? = null,
    val icon: Icon2? = null
) {
    /** Joins the non-blank parts into one line, leaving out the title when it repeats [header]. */
    fun summarize(header: String): String {
        // Both sides are trimmed and case is ignored, so title " Home" with header "home" becomes
        // an empty string, which the filter below drops.
        val leadTitle = title.takeIf { !it.trim().equals(header.trim(), ignoreCase = true) }.orEmpty()
        return listOf(leadTitle, subtitle, detail).filter { it.isNotBlank() }.joinToString(" · ")
    }
}
