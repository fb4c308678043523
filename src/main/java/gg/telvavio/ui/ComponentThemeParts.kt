/*
 * What ComponentThemes builds a theme's component styles into and reads besides the theme: one
 * component's colours, border and radius (ComponentStyle) and the per-tone and per-component set
 * (ComponentStyles, the Dawn colour theme's by default); the engine colour theme it carries
 * (ColorTheme = Theme2) and its colour maths (ColorMath2 = ColorMath).
 */
package gg.telvavio.ui

/** One component's colours: its fill at rest, hovered, pressed and disabled, border, radius, text, link and hover colours. */
data class ComponentStyle(
    val button: Color = Theme2.default.surfaceRaised,
    val buttonHover: Color = Theme2.default.surfaceTint,
    val input: Color = Theme2.default.surfaceRaised,
    val sidebar: Color = Theme2.default.surfaceRaised,
    val border: Color? = null,
    val borderWidth: Float = 0f,
    val radius: Float = 12f,
    val content: Color = Theme2.default.text,
    val linkColor: Color = Theme2.default.surfaceTint,
    val hover: Color? = null,
)

/** The component styles of a theme per tone and per component, and the list items' link, hover and border radius. */
data class ComponentStyles(
    val primary: ComponentStyle = ComponentStyle(),
    val success: ComponentStyle = ComponentStyle(),
    val danger: ComponentStyle = ComponentStyle(),
    val neutral: ComponentStyle = ComponentStyle(),
    val slider: ComponentStyle = ComponentStyle(),
    val info: ComponentStyle = ComponentStyle(),
    val highlight: ComponentStyle = ComponentStyle(),
    val play: ComponentStyle = ComponentStyle(),
    val pause: ComponentStyle = ComponentStyle(),
    val tab: ComponentStyle = ComponentStyle(),
    val tooltip: ComponentStyle = ComponentStyle(),
    val panel: ComponentStyle = ComponentStyle(),
    val listRow: ComponentStyle = ComponentStyle(),
    val selectableRow: ComponentStyle = ComponentStyle(),
    val modal: ComponentStyle = ComponentStyle(),
    val chatBg: ComponentStyle = ComponentStyle(),
    val searchResult: ComponentStyle = ComponentStyle(),
    val toggleOffBg: ComponentStyle = ComponentStyle(),
    val toggleOnBg: ComponentStyle = ComponentStyle(),
    val sliderTrack: ComponentStyle = ComponentStyle(),
    val listItemBg: ComponentStyle = ComponentStyle(),
    val listItemLink: Color = Theme2.default.link,
    val listItemHover: Color = Theme2.default.surfaceTint,
    val listItemBorder: Float = 12f,
    val input: ComponentStyle = ComponentStyle(),
)

/** The engine-level colour theme a theme carries: the colour theme. */
typealias ColorTheme = Theme2

/** ComponentThemes' colour maths: [ColorMath]. */
typealias ColorMath2 = ColorMath
