/*
 * The names the renderer (gg.telvavio.ui.render) imports from this package for values that stand
 * here under other names: each alias points at the class that holds the value.
 */
package gg.telvavio.ui

/** A float rectangle (x, y, width, height), [Rect] under the renderer's name. */
typealias Bounds = Rect

/** A two-component float value, [Vec2] under the renderer's name. */
typealias Style2 = Vec2

/** A width and height pair, [Size] under the renderer's name. */
typealias Size2 = Size

/** A wheel scroll request (amount, count, unit), [ScrollAmount] under the renderer's name. */
typealias Fill = ScrollAmount

/** Four corner radii, [CornerRadius] under the renderer's name. */
typealias CornerSpec = CornerRadius

/** A 32-bit ARGB colour, [DawnColor] under the renderer's name. */
typealias ArgbColor = DawnColor

/** A text direction, [Direction] under the renderer's name. */
typealias ColorSpec = Direction

/** A text alignment, [Alignment] under the renderer's name. */
typealias LineBreakMode = Alignment

/** Whether a frame is rebuilt on scroll or retained in the layout window, [VirtualListMode]. */
typealias RetentionMode = VirtualListMode

/** The frame stage a FrameEvent reports, [FramePhase] under the renderer's name. */
typealias FrameEventKind = FramePhase

/** The widget kind of a spec, [WidgetKind] under the renderer's name. */
typealias CardId = WidgetKind

/** The layer a node is placed on, [LayerKind] under the renderer's name. */
typealias PositionMode = LayerKind

/** A text measurer with its clamped font scale and spacing, [TextStyle2] under the renderer's name. */
typealias DawnTypography = TextStyle2

/** The pixel rectangle of an image layer, [Frame] under the name ImageLayer uses. */
typealias PixelRect = Frame

/**
 * The pointer button a click is resolved for, [ButtonEmphasis] under the input handlers' name:
 * Primary leads to a node's command, Secondary to its secondary command (TargetResolver.resolveTarget).
 */
typealias ShadowFactory = ButtonEmphasis
