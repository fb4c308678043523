/*
 * Immutable set of optional display settings for one component; as a stylesheet image
 * (ComponentStyleResolver) also its anchor, effect, fit, zoom, offset, flip, overflow, tint, blur,
 * corner radius and dim.
 */
package gg.telvavio.ui.components

/**
 * Numeric, boolean and icon fields stay null when unset, and copy() changes one setting while
 * keeping the rest.
 */
data class ComponentConfig @JvmOverloads constructor(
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
    val anchor: String? = null,
    val effect: String? = null,
    val fit: String? = null,
    val zoom: Int? = null,
    val offsetX: Float? = null,
    val offsetY: Float? = null,
    val flip: Boolean? = null,
    val overflow: String? = null,
    val tint: ComponentRef? = null,
    val blur: Int? = null,
    val cornerRadius: Int? = null,
    val dim: Int? = null,
)
