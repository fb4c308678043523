package gg.telvavio.ui

/**
 * A linear layout.
 *
 * @param start The [Bindable] color to be displayed at the start of the layout.
 * @param end The [Bindable] color to be displayed at the end of the layout.
 * @param orientation The [Orientation] of the linear layout.
 * @param items The [LayeredSurface] items to be rendered.
 */
public data class LinearLayout(
    val start: Bindable<DawnColor>,
    val end: Bindable<DawnColor>,
    val orientation: Orientation = Orientation.Horizontal,
    val items: List<LayeredSurface> = emptyList()
)
