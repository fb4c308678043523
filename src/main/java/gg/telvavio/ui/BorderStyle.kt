/*
 * A fill colour and the border colour drawn around it: the pair each button state of the
 * component theme presets (Theme2.ButtonStyles) is given as.
 */
package gg.telvavio.ui

/**
 * Fill and border colours of one button state.
 */
data class BorderStyle(
    val fill: Color,
    val border: Color,
) {
    /** The pair as a shimmering label asks for it, emphasized or not: the same two colours. */
    constructor(fill: Color, border: Color, emphasized: Boolean) : this(fill, border)

    /** A bevelled style as the membership workspace gives it: its [surface] fills, its top line borders. */
    @Suppress("UNUSED_PARAMETER")
    constructor(lineTop: Color, lineBottom: Color, surface: Color, gradient: Boolean) : this(surface, lineTop)

    /** The bevelled form with a second flag (ComponentStyle5's borders); that flag has no counterpart here. */
    @Suppress("UNUSED_PARAMETER")
    constructor(lineTop: Color, lineBottom: Color, surface: Color, gradient: Boolean, flag: Boolean) :
        this(lineTop, lineBottom, surface, gradient)

    companion object {
        /** A flat style: no fill and no border. */
        val Flat: BorderStyle = BorderStyle(DawnColor.Transparent, DawnColor.Transparent)
    }
}
