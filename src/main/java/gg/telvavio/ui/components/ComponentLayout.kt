/*
 * Immutable description of a component's slots: optional icons on each side and as an overlay,
 * text lines, a count, visibility flags and width bounds; nullable fields stay null when unset.
 */
package gg.telvavio.ui.components

data class ComponentLayout(
    val leftIcon: ComponentRef? = null,
    val rightIcon: ComponentRef? = null,
    val count: Int? = null,
    val overlayIcon: ComponentRef? = null,
    val title: String = "",
    val subtitle: String = "",
    val caption: String = "",
    val topIcon: ComponentRef? = null,
    val bottomIcon: ComponentRef? = null,
    val visible: Boolean? = null,
    val dismissible: Boolean? = null,
    val label: String = "",
    val tooltip: String = "",
    val minWidth: Float? = null,
    val maxWidth: Float? = null,
)
