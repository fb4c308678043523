/*
 * Collects style settings in mutable fields and turns them into one DawnStyle. Callers set values
 * through the setters, through the public frame, outline and radialGradient fields, or through the
 * gradient, shadow and glow helpers that wrap plain values in Bindable.literal. Nothing is checked
 * until build. Build rejects a linear and a radial gradient set together, then maps each field
 * onto a DawnStyle parameter, often one with a different name. The builder keeps its state after
 * build, so it can be changed and built again.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.ContainerStyle

class StyleBuilder(val context: Theme2 = Theme2.default) {
    @JvmField var frame: ShapeSpec? = null
    private var stroke: Tone? = null
    @JvmField var outline: Tone? = null
    private var clip: InteractionState? = null
    private var visible = true
    private var backgroundColor: Bindable<DawnColor>? = null
    private var linearGradient: LinearLayout? = null
    /**
     * Setting either gradient never clears the other, so one of linearGradient and radialGradient
     * must be null before build.
     */
    @JvmField var radialGradient: RadialGradient2? = null
    private var leadingIcon: ContainerStyle? = null
    private var trailingIcon: ContainerStyle? = null
    private var shadow: BrushSpec? = null
    private var glow: BindingSet? = null
    private var interactive = true
    private var borderColor: Bindable<DawnColor>? = null
    private var hoverColor: Bindable<DawnColor>? = null
    private var pressedColor: Bindable<DawnColor>? = null
    /**
     * cornerRadius and scale start as literal 1f, not null, so build always passes a value for the
     * scale and opacity parameters they feed.
     */
    private var cornerRadius: Bindable<Float> = Bindable.literal(1f)
    private var textStyle: ObjectFit? = null
    private var scale: Bindable<Float> = Bindable.literal(1f)
    private var rotation: Bindable<Float>? = null
    private var opacity: Bindable<Float>? = null
    private var bold = false
    private var maxLines = 0
    /**
     * Stays null unless set; build clamps a negative value to 0f before passing it as
     * cornerRadius, so -2f becomes 0f.
     */
    private var letterSpacing: Float? = null

    fun setStroke(stroke: Tone?) { this.stroke = stroke }
    fun setClip(clip: InteractionState?) { this.clip = clip }
    fun setVisible(visible: Boolean) { this.visible = visible }
    fun setBackgroundColor(backgroundColor: Bindable<DawnColor>?) { this.backgroundColor = backgroundColor }
    fun setLinearGradient(linearGradient: LinearLayout?) { this.linearGradient = linearGradient }
    fun setLeadingIcon(leadingIcon: ContainerStyle?) { this.leadingIcon = leadingIcon }
    fun setTrailingIcon(trailingIcon: ContainerStyle?) { this.trailingIcon = trailingIcon }
    fun setInteractive(interactive: Boolean) { this.interactive = interactive }
    fun setBorderColor(borderColor: Bindable<DawnColor>?) { this.borderColor = borderColor }
    fun setHoverColor(hoverColor: Bindable<DawnColor>?) { this.hoverColor = hoverColor }
    fun setPressedColor(pressedColor: Bindable<DawnColor>?) { this.pressedColor = pressedColor }
    fun setCornerRadius(cornerRadius: Bindable<Float>) { this.cornerRadius = cornerRadius }
    fun setTextStyle(textStyle: ObjectFit?) { this.textStyle = textStyle }
    fun setScale(scale: Bindable<Float>) { this.scale = scale }
    fun setRotation(rotation: Bindable<Float>?) { this.rotation = rotation }
    fun setOpacity(opacity: Bindable<Float>?) { this.opacity = opacity }
    fun setBold(bold: Boolean) { this.bold = bold }
    fun setMaxLines(maxLines: Int) { this.maxLines = maxLines }
    fun setLetterSpacing(letterSpacing: Float?) { this.letterSpacing = letterSpacing }

    /**
     * Wraps the plain colors in literal bindings and clamps each stop position into 0..1, so 1.3f
     * becomes 1f and -0.2f becomes 0f; the stop order is kept as given.
     */
    fun applyLinearGradient(
        start: DawnColor,
        end: DawnColor,
        orientation: Orientation = Orientation.Horizontal,
        stops: List<Pair<Float, DawnColor>> = emptyList()
    ) {
        linearGradient = LinearLayout(
            start = Bindable.literal(start),
            end = Bindable.literal(end),
            orientation = orientation,
            items = stops.map { (stop, color) -> LayeredSurface(Bindable.literal(color), stop.coerceIn(0f, 1f)) }
        )
    }

    /**
     * Keeps the caller's bindings instead of wrapping literals; the stops are clamped the same
     * way.
     */
    fun applyLinearGradient(
        start: Bindable<DawnColor>,
        end: Bindable<DawnColor>,
        orientation: Orientation = Orientation.Horizontal,
        stops: List<Pair<Float, Bindable<DawnColor>>> = emptyList()
    ) {
        linearGradient = LinearLayout(start, end, orientation, stops.map { (stop, color) -> LayeredSurface(color, stop.coerceIn(0f, 1f)) })
    }

    /**
     * The Number parameters accept Int or Double as well as Float, and toFloat converts them, so
     * centerX = 1 becomes 1f; each defaults to 0.5f.
     */
    fun applyRadialGradient(
        innerColor: DawnColor,
        outerColor: DawnColor,
        centerX: Number = 0.5f,
        centerY: Number = 0.5f,
        radiusX: Number = 0.5f,
        radiusY: Number = 0.5f,
        stops: List<Pair<Float, DawnColor>> = emptyList()
    ) {
        radialGradient = RadialGradient2(
            innerColors = Bindable.literal(innerColor),
            outerColors = Bindable.literal(outerColor),
            centerX = centerX.toFloat(),
            centerY = centerY.toFloat(),
            radiusX = radiusX.toFloat(),
            radiusY = radiusY.toFloat(),
            stops = stops.map { (stop, color) -> LayeredSurface(Bindable.literal(color), stop) }
        )
    }

    /**
     * Stores the given bindings directly and converts only the Number parameters.
     */
    fun applyRadialGradient(
        innerColors: Bindable<DawnColor>,
        outerColors: Bindable<DawnColor>,
        centerX: Number = 0.5f,
        centerY: Number = 0.5f,
        radiusX: Number = 0.5f,
        radiusY: Number = 0.5f,
        stops: List<Pair<Float, Bindable<DawnColor>>> = emptyList()
    ) {
        radialGradient = RadialGradient2(
            innerColors = innerColors,
            outerColors = outerColors,
            centerX = centerX.toFloat(),
            centerY = centerY.toFloat(),
            radiusX = radiusX.toFloat(),
            radiusY = radiusY.toFloat(),
            stops = stops.map { (stop, color) -> LayeredSurface(color, stop) }
        )
    }

    /**
     * alpha defaults to 1 and becomes 1f before it is wrapped.
     */
    fun setShadow(color: DawnColor, alpha: Number = 1) { shadow = BrushSpec(Bindable.literal(color), Bindable.literal(alpha.toFloat())) }
    fun setShadow(color: Bindable<DawnColor>, alpha: Bindable<Float>) { shadow = BrushSpec(color, alpha) }
    fun setShadow(shadow: BrushSpec) { this.shadow = shadow }
    /**
     * All three values become literal bindings, and build passes the result as shadow.
     */
    fun setGlow(color: DawnColor, width: Number = 0.10f, height: Number = 0.16f) { glow = BindingSet(Bindable.literal(color), Bindable.literal(width.toFloat()), Bindable.literal(height.toFloat())) }

    /*
     * The calls component builders make inside style { }. zIndex (also layer, order) is the node's
     * depth among its siblings, which maxLines carries into the style's elevation; fill and
     * background are the background colour, color the node's colour (see nodeColor); gradient and
     * radialGradient the gradient fills; radius and cornerRadius the corner radius in pixels, which
     * build passes as the style's cornerRadius; border a stroke spec or a colour and width, which
     * build passes as the style's border style (the spec first); opacity the binding that build
     * passes as the style's opacity; fit the image fit. Foreground,
     * text, secondary, shadow and outline colours, line height and spacing, column width,
     * size, weight, style id and token have no DawnStyle field and are read back from here.
     */
    var zIndex: Int
        get() = maxLines
        set(value) { maxLines = value }
    var background: Bindable<DawnColor>?
        get() = backgroundColor
        set(value) { backgroundColor = value }
    var fit: ObjectFit?
        get() = textStyle
        set(value) { textStyle = value }
    var textColor: Bindable<DawnColor>? = null
    var shadowColor: Bindable<DawnColor>? = null
    var outlineColor: Bindable<DawnColor>? = null
    var tint: Bindable<DawnColor>? = null
    var strokeColor: DawnColor? = null
    var strokeWidth: Float = 0f
    var lineHeight: Bindable<Float>? = null
    var token: String? = null
    var size: Float? = null
    var secondaryColor: Bindable<DawnColor>? = null
    /**
     * The colour color(…) sets: the text colour of a node that shows text, else its fill
     * (ComponentScope.build picks; build alone takes it as the fill where none is set).
     */
    var nodeColor: Bindable<DawnColor>? = null
    /** The corner radius in pixels that radius(…) sets; null for none. */
    var pixelRadius: Float? = null
    /** Share of the width a text column takes, and the spacing between its lines. */
    var columnWidth: Bindable<Float>? = null
    var lineSpacing: Int? = null
    /** Font weight and the numbered style the renderer picks. */
    var weight: Int? = null
    var styleId: Int? = null

    /** The colour theme the style is built against, and its palette. */
    val theme: Theme2 get() = context
    val palette: ThemeColors2 get() = context.palette
    /** The foreground is the text colour. */
    var foreground: Bindable<DawnColor>?
        get() = textColor
        set(value) { textColor = value }
    var hoverForeground: Bindable<DawnColor>? = null

    fun zIndex(value: Int) { zIndex = value }
    fun foreground(value: Bindable<DawnColor>?) { foreground = value }
    /** In a style block, text(colour) is the text colour and size the content (text) size. */
    fun text(value: Bindable<DawnColor>?) { textColor = value }
    fun size(value: Number) { size = value.toFloat() }
    fun order(value: Int) { zIndex = value }
    /** Clipping to the node's bounds, which interactive carries into clipToBounds. */
    fun clip(value: Boolean) { interactive = value }
    fun hoverForeground(value: Bindable<DawnColor>?) { hoverForeground = value }
    /** The opacity the node takes while hovered (a hover overlay's), kept for the renderer. */
    var hoverOpacity: Bindable<Float>? = null
    fun hoverOpacity(value: Bindable<Float>?) { hoverOpacity = value }
    fun hoverTint(value: Bindable<DawnColor>?) { hoverForeground = value }
    /** An image's colour saturation (0 = grey) and where its content sits (fractions), kept for the renderer. */
    var saturation: Bindable<Float>? = null
    fun saturation(value: Bindable<Float>?) { saturation = value }
    var imageOffsetX: Bindable<Float>? = null
    var imageOffsetY: Bindable<Float>? = null
    fun hoverColor(value: Bindable<DawnColor>?) { hoverForeground = value }
    fun fill(value: Bindable<DawnColor>?) { backgroundColor = value }
    fun background(value: Bindable<DawnColor>?) { backgroundColor = value }
    @JvmName("putBackground") fun setBackground(value: Bindable<DawnColor>?) { backgroundColor = value }
    fun color(value: Bindable<DawnColor>?) { nodeColor = value }
    fun radius(value: Number) { pixelRadius = value.toFloat() }
    fun setRadius(value: Number) { radius(value) }
    fun cornerRadius(value: Number) { radius(value) }
    fun opacity(value: Bindable<Float>) { scale = value }
    fun fit(value: ObjectFit?) { fit = value }
    fun textColor(value: Bindable<DawnColor>?) { textColor = value }
    fun shadowColor(value: Bindable<DawnColor>?) { shadowColor = value }
    fun outlineColor(value: Bindable<DawnColor>?) { outlineColor = value }
    fun tint(value: Bindable<DawnColor>?) { tint = value }
    fun lineHeight(value: Bindable<Float>?) { lineHeight = value }
    fun token(value: String?) { token = value }
    fun border(color: DawnColor?, width: Number = 1f) {
        strokeColor = color
        strokeWidth = width.toFloat()
    }
    fun setBorder(color: DawnColor?, width: Number = 1f) { border(color, width) }
    fun stroke(color: DawnColor?, width: Number = 1f) { border(color, width) }
    /** A border given as a stroke spec, which build passes as the style's border style. */
    fun border(border: Border) { setShadow(border) }
    /** A 1-unit border in a bound colour; only a literal colour is drawn. */
    fun border(color: Bindable<DawnColor>?) { border((color as? TextValue.Resolved)?.value) }
    /** The spacing between the node's lines. */
    fun spacing(value: Number) { lineSpacing = value.toInt() }
    /** A soft shadow of [color] with the given spread, as setGlow takes it. */
    fun shadow(color: DawnColor, width: Number, height: Number) { setGlow(color, width, height) }
    /** A linear gradient fill from [start] to [end]. */
    fun fill(start: DawnColor, end: DawnColor, orientation: Orientation = Orientation.Horizontal) { applyLinearGradient(start, end, orientation) }
    fun linearGradient(start: DawnColor, end: DawnColor, orientation: Orientation = Orientation.Horizontal) { applyLinearGradient(start, end, orientation) }
    fun gradient(
        start: DawnColor,
        end: DawnColor,
        orientation: Orientation = Orientation.Horizontal,
        stops: List<Pair<Float, DawnColor>> = emptyList()
    ) { applyLinearGradient(start, end, orientation, stops) }
    fun gradient(
        start: Bindable<DawnColor>,
        end: Bindable<DawnColor>,
        orientation: Orientation = Orientation.Horizontal,
        stops: List<Pair<Float, Bindable<DawnColor>>> = emptyList()
    ) { applyLinearGradient(start, end, orientation, stops) }
    fun radialGradient(
        innerColor: DawnColor,
        outerColor: DawnColor,
        centerX: Number = 0.5f,
        centerY: Number = 0.5f,
        radiusX: Number = 0.5f,
        radiusY: Number = 0.5f
    ) { applyRadialGradient(innerColor, outerColor, centerX, centerY, radiusX, radiusY) }
    fun radialGradient(
        innerColor: Bindable<DawnColor>,
        outerColor: Bindable<DawnColor>,
        centerX: Number = 0.5f,
        centerY: Number = 0.5f,
        radiusX: Number = 0.5f,
        radiusY: Number = 0.5f
    ) { applyRadialGradient(innerColor, outerColor, centerX, centerY, radiusX, radiusY) }
    /** The stacking layer is the z-index. */
    fun layer(value: Int) { zIndex = value }
    fun setLayer(value: Int) { zIndex = value }
    fun weight(value: Int) { weight = value }
    fun setColor(value: Bindable<DawnColor>?) { color(value) }
    fun setText(value: Bindable<DawnColor>?) { text(value) }
    @JvmName("putSecondaryColor") fun setSecondaryColor(value: Bindable<DawnColor>?) { secondaryColor = value }
    fun setWidth(value: Bindable<Float>?) { columnWidth = value }
    @JvmName("putLineSpacing") fun setLineSpacing(value: Int?) { lineSpacing = value }
    fun styleId(value: Int) { styleId = value }

    // A scroll pane's, a scrollbar's and a tab strip's style settings.
    var progress: Float? = null
    var padding: Float? = null
    /** The alpha of the node's background gradient. */
    var backgroundGradientAlpha: Bindable<Float>? = null
    /** The size of the node's drop shadow. */
    var shadowSize: Float? = null
    /** The opacity of the node's border. */
    var borderOpacity: Bindable<Float>? = null
    fun borderOpacity(value: Bindable<Float>?) { borderOpacity = value }
    fun progress(value: Float) { progress = value }
    fun padding(value: Number) { padding = value.toFloat() }
    /** The label colour. */
    fun value(value: Bindable<DawnColor>?) { text(value) }
    /** A style number, as [styleId]. */
    fun color(value: Int) { styleId(value) }

    fun build(): DawnStyle {
        // require throws IllegalArgumentException with this message only when both gradients are
        // non-null.
        require(linearGradient == null || radialGradient == null) {
            "A DawnUI style can define either a linear or radial background gradient, not both."
        }
        // Several fields feed differently named parameters: stroke goes to borderTone, outline to
        // iconTone, clip to size, visible to enabled and interactive to clipToBounds. borderColor,
        // hoverColor and pressedColor feed the hover, pressed and disabled backgrounds; shadow (else
        // the border colour and width) feeds borderStyle. scale,
        // rotation and opacity feed opacity, pressedOpacity and disabledOpacity. bold goes to
        // ripple, maxLines to elevation, cornerRadius to scale and textStyle to padding.
        return DawnStyle(
            shape = frame,
            borderTone = stroke,
            iconTone = outline,
            size = clip,
            enabled = visible,
            background = backgroundColor ?: nodeColor,
            linearGradient = linearGradient,
            shadow = glow,
            borderStyle = shadow ?: strokeColor?.let { BrushSpec(Bindable.literal(it), Bindable.literal(strokeWidth)) },
            clipToBounds = interactive,
            hoverBackground = borderColor,
            pressedBackground = hoverColor,
            disabledBackground = pressedColor,
            opacity = scale,
            pressedOpacity = rotation,
            disabledOpacity = opacity,
            ripple = bold,
            elevation = maxLines,
            scale = cornerRadius,
            padding = textStyle,
            cornerRadius = pixelRadius ?: letterSpacing?.coerceAtLeast(0f),
            radialGradient = radialGradient,
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon
        )
    }
}
