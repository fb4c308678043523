/*
 * The names ElementBuilder gives the value types of its settings, for types that stand in this
 * package (or the theme package) under other names: each alias points at the class that holds the
 * value, picked by the field it types and the values the builder sets.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.Border
import gg.telvavio.ui.theme.Border2

/** A colour (background, foreground and the state colours), [DawnColor] under the builder's name. */
typealias Tint = DawnColor

/** A two-component point (anchor, pivot), [Vec2] under the builder's name. */
typealias Slant2 = Vec2

/** The layer a node is drawn on, [LayerKind] under the builder's name. */
typealias TrailType = LayerKind

/** How a node places its children, [LayoutMode] under the builder's name. */
typealias TidalLayout = LayoutMode

/** The command a node fires, [Command] under the builder's name. */
typealias Rune = Command

/** The rounded shape a node clips to, [CornerRadius] under the builder's name. */
typealias PixelAnimation = CornerRadius

/** The stroke of a node's border, [StrokeStyle] under the builder's name. */
typealias PathStyle = StrokeStyle

/** The animated effect on a node's text, [TextEffect] under the builder's name. */
typealias MasonryCard = TextEffect

/** The pointer cursor shown over a node, [CursorType] under the builder's name. */
typealias GridCursors = CursorType

/** A node's measured text, [MeasuredText] under the builder's name. */
typealias SurfaceCache = MeasuredText

/** A chip in a node's item row, [InputToken] under the builder's name. */
typealias FlashyTrick = InputToken

/** A gradient stop, [ColorStop] under the builder's name. */
typealias SpriteGroup = ColorStop

/** A drop shadow (x, y, blur, spread, colour), the theme's Shadow ([Border2]) under the builder's name. */
typealias NamedColor = Border2

/** An outline colour and width, the theme's [Border] under the builder's name. */
typealias BorderEdge = Border

/** A linear gradient, [LinearGradient] under the builder's name. */
typealias WavePreset = LinearGradient

/** Start, centre or end alignment, [Alignment] under the builder's name. */
typealias BlockAlign = Alignment

/** The characters an input accepts (Any, Integer), [FilterType] under the builder's name. */
typealias StrutAlign = FilterType

/** How text that does not fit is handled, [Overflow] under the builder's name. */
typealias ListOverflow = Overflow

/** Whether a node draws from an asset or flat, [AssetMode] under the builder's name. */
typealias SourceSyntax = AssetMode

/** How a slider maps pointer input onto its values, [SliderMode] under the builder's name. */
typealias SampleRect = SliderMode
