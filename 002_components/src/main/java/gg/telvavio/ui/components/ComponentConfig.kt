/*
 * Immutable set of optional display settings for one component.
 */
package gg.telvavio.ui.components

/**
 * Numeric, boolean and icon fields stay null when unset, and copy() changes one setting while
 * keeping the rest.
 */
data class ComponentConfig(
    val text: String = "",
    val width: Int? = null,
    val height: Int? = null,
    val tooltip: String = "",
    val opacity: Float? = null,
    val scale: Float? = null,
    val enabled: Boolean? = null,
    val hint: String = "",
    val subtitle: String = "",
    val icon: ComponentRef? = null,
    val padding: Int? = null,
    val lineSpacing: Float? = null,
    val maxLines: Int? = null,
    val minLines: Int? = null,
)
