/*
 * Describes an image-preview setting as immutable data. Its enabled and visible flags may be
 * literal or bound values, and the setting labels itself by its key.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

internal data class PreviewSetting(
    val key: String,
    override val label: String? = null,
    val previewWidth: Int = 50,
    val previewHeight: Int = 50,
    val lightImage: Icon2? = null,
    val darkImage: Icon2? = null,
    val enabled: TextValue<Boolean> = TextValue.literal(true),
    val visible: TextValue<Boolean> = TextValue.literal(true),
    val changeLabel: String = "Change",
    val removeLabel: String = "Remove",
    val contentMode: ImageFit = ImageFit.Contain,
) : Labelled {
    init {
        // Construction throws IllegalArgumentException when previewWidth is zero or negative, for
        // example previewWidth = 0.
        require(previewWidth > 0) { "Image setting preview width must be positive." }
    }

    override fun label(): String = key
}
