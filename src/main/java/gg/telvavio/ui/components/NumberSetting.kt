/*
 * Pairs a setting key with its text-input config and index, labelled by key.
 */
package gg.telvavio.ui.components

internal data class NumberSetting(
    val key: String,
    val option: TextInputConfig,
    val index: Int,
) : Labelled {
    override fun label(): String = key
}
