/*
 * Bundles optional text pieces for one component; every field defaults to null, so callers pass
 * only those they need.
 */
package gg.telvavio.ui.components

data class TextLabels(
    val title: String? = null,
    val subtitle: String? = null,
    val hint: String? = null,
    val prefix: String? = null,
    val suffix: String? = null,
    val icon: String? = null,
    val tooltip: String? = null,
)
