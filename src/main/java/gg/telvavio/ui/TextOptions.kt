/*
 * Small values the components' text and button builders pass to a card: a text fill effect or
 * image fit (FillMode), a styled run of text (TextSpan), the text direction, the arrangement of a
 * button's content, and the UI scale factor that text sizes are multiplied by.
 */
package gg.telvavio.ui

/** How a text or image fills its box: an animated gradient or gold fill, or an image fit. */
enum class FillMode {
    GradientShift,
    GoldShift,
    Contain,
    Stretch,
}

/** One run of a rich text: its text, whether it is bold, and its own colour, if any. */
data class TextSpan(
    val text: String,
    val bold: Boolean = false,
    val color: Color? = null,
) {
    /**
     * A changelog run's form: italic, underline, strikethrough, code and its click have no
     * counterpart in a run, so only its text, weight and colour are kept.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        text: String,
        bold: Boolean,
        italic: Boolean,
        underline: Boolean,
        strikethrough: Boolean,
        onClick: Icon2?,
        color: Color?,
        code: Boolean,
    ) : this(text, bold, color)
}

/** Direction text runs in. */
typealias TextDirection = Direction

/** How a button lays out its icon and label. */
enum class ButtonArrangement {
    Normal,
}

/** The current UI scale factor; text sizes set through the card builder are multiplied by it. */
object UiScale {
    @Volatile
    private var factor: Float = 1f

    fun factor(): Float = factor

    /** Sets the factor from the user's UI scale setting. */
    fun set(value: Float) {
        factor = value
    }
}
