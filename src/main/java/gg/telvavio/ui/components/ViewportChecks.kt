/*
 * The check TagDimensions sizes its panel by (ViewportChecks.isCompact):
 * a model with nothing to list takes the compact size.
 */
package gg.telvavio.ui.components

/**
 * Checks on a ComponentModel4 that pick its panel's size.
 */
object ViewportChecks {
    /** True when the model lists no items, so the smaller panel fits it. */
    fun isCompact(model: ComponentModel4): Boolean = model.items.isEmpty()
}
