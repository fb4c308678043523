/*
 * A theme style whose every property may be absent. merge layers one style over another, so
 * properties the override leaves unset fall through to the base.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

/** Style object whose properties are all optional. */
public data class Style(
    val shape: Brush? = null,
    val fill: Border4? = null,
    val cornerRadius: Float? = null,
    val effects: List<Border2>? = null,
    val border: Border2? = null,
    val layout: Border? = null,
    val padding: Stroke? = null,
    val opacity: Float? = null,
    val accent: DawnColor? = null,
    val highlight: DawnColor? = null,
) {
    /**
     * A one-item list holding the shape's outline, or an empty list when either the shape or its
     * outline is null.
     */
    public val shapeParts: List<AssetRef> get() = listOfNotNull(shape?.outline)
    /**
     * Relies on data-class equality, so this is true only when all ten properties are null.
     */
    public fun isEmpty(): Boolean = this == Empty

    /** Properties set in [override] win over this style's; [fill] is merged field by field. */
    public fun merge(override: Style?): Style =
        override?.takeIf { !it.isEmpty() }?.let { if (isEmpty()) it else {
            // A null or empty override returns this, and an empty base returns the override
            // unchanged. fill merges field by field: if the override sets width but not brush, the
            // base's brush is kept. When only one side has a fill, that fill is used whole.
            val fill = override.fill?.let { loaded -> fill?.let { Border4(loaded.width ?: it.width, loaded.brush ?: it.brush,
                loaded.style ?: it.style) } ?: loaded } ?: fill
            Style(override.shape ?: shape, fill, override.cornerRadius ?: cornerRadius, override.effects ?: effects,
                override.border ?: border, override.layout ?: layout, override.padding ?: padding,
                override.opacity ?: opacity, override.accent ?: accent, override.highlight ?: highlight)
        } } ?: this

    public companion object {
        public val Empty: Style = Style()
    }
}
