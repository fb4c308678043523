/*
 * Collects the settings for one UI element as mutable properties and turns them into a
 * ElementProps when build is called. Callers set any subset of the fields in any order, and unset
 * fields keep the defaults declared here. build passes almost every field straight through by name
 * and changes only two: rawText is converted through PathValidator.toReferencePath, and lineCount
 * is raised to at least 1. The builder keeps no other state and can be built more than once.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.Border2
import gg.telvavio.ui.theme.Brush

/**
 * context defaults to Theme2.default, but build never reads it, so it has no effect on the
 * resulting ElementProps.
 */
class ElementBuilder(val context: Theme2 = Theme2.default) {
    var layer: LayerKind? = null

    // Structural identifiers
    var key: String? = null
    var tag: String? = null

    // Visibility and interaction
    var visible: Boolean = true
    var enabled: Boolean = true
    /**
     * interactive defaults to false while clickable defaults to true, and build copies each flag
     * independently of the other.
     */
    var interactive: Boolean = false
    /**
     * hidden and visible are separate flags, and build copies both as set without reconciling
     * them.
     */
    var hidden: Boolean = false
    var pinned: Boolean = false
    var clickable: Boolean = true
    var focusable: Boolean = false
    var selectable: Boolean = false
    var scrollable: Boolean = false
    var clipped: Boolean = false
    /**
     * dragging, hovered, pressed and focused are plain stored flags that nothing in this class
     * updates, so they hold whatever the caller last assigned.
     */
    var dragging: Boolean = false
    var hovered: Boolean = false
    var pressed: Boolean = false
    var focused: Boolean = false
    var ready: Boolean = true

    // Opacity and transform
    var opacity: Float = 0f
    var scale: Float = 0f
    var rotation: Float = 0f
    var offsetX: Float = 0f
    var offsetY: Float = 1f
    var ratioX: Float = 0f
    var ratioY: Float = 0f
    var anchor: Vec2? = null
    var pivot: Vec2? = null
    var skew: Float = 0f
    var mirrored: Boolean = false
    var snapping: Boolean = false
    var reversed: Boolean = false
    var transform: Brush? = null
    var offset: Float? = null
    var animated: Boolean = false

    // Measurement
    var preferredWidth: Float? = null
    /**
     * preferredWidth above and the size limits below reach ElementProps as null when unset; build
     * supplies no fallback size and never checks a minimum against its maximum.
     */
    var preferredHeight: Float? = null
    var minWidth: Float? = null
    var maxWidth: Float? = null
    var minHeight: Float? = null
    var maxHeight: Float? = null
    /**
     * weight and zoom default to 1 rather than 0 and are forwarded unchanged.
     */
    var weight: Float = 1f
    var zoom: Float = 1f

    // Layout
    var radius: Float? = null
    var spacing: Float = 1f
    var gap: Float = 1f
    var inset: Float = 0f
    var layout: LayoutMode? = null
    var lineHeight: Float? = null
    var baseline: Float = 1f
    var handler: Command? = null
    var autoSize: Boolean = true

    // Spacing
    var paddingLeft: Float = 0f
    var paddingRight: Float = 0f
    var paddingTop: Float = 0f
    var paddingBottom: Float = 0f
    /**
     * Padding always carries a number that defaults to 0, but margins stay null until set, so an
     * unset margin reaches ElementProps as null rather than 0.
     */
    var marginLeft: Float? = null
    var marginRight: Float? = null
    var marginTop: Float? = null
    var marginBottom: Float? = null

    // Appearance
    var background: Tint? = null
    var foreground: Tint? = null
    var hoverColor: Tint? = null
    var pressedColor: Tint? = null
    var disabledColor: Tint? = null
    var clipShape: CornerRadius? = null
    /**
     * cornerRadius always has a number that defaults to 0, while radius stays null until set;
     * build forwards the two separately.
     */
    var cornerRadius: Float = 0f
    var border: StrokeStyle? = null
    var strokeWidth: Float? = null
    var iconName: String? = null
    var iconPath: String? = null
    var effect: TextEffect? = null

    // Text
    var text: String? = null
    /**
     * Text styling such as fontSize and letterSpacing stays null when unset and is forwarded as
     * null.
     */
    var fontSize: Float? = null
    var bold: Boolean = false
    var italic: Boolean = false
    var fontFamily: String? = null
    var letterSpacing: Float? = null
    var maxLines: Int? = null
    var lineMode: LineMode = LineMode.SingleLine
    /**
     * build raises any value below 1 to 1, so 0 or -3 becomes 1 while 4 stays 4; maxLines gets no
     * such adjustment.
     */
    var lineCount: Int = 1
    var overflow: FilterType = FilterType.Any
    var wrapping: Boolean = false
    var wrapMode: Overflow = Overflow.Default
    var alignment: Alignment? = null
    var verticalAlign: Alignment? = null
    var label: String? = null
    var hint: String? = null
    var tooltip: Command? = null
    var prefix: String? = null
    var suffix: String? = null
    var language: String? = null
    var locale: String? = null
    var cursor: CursorType? = null
    var sourceType: AssetMode = AssetMode.Asset
    var loaded: Boolean = false
    var script: String? = null
    /**
     * When this is non-null, build passes it through PathValidator.toReferencePath and stores that
     * result instead of the raw string; a null value stays null and the call is skipped.
     */
    var rawText: String? = null
    var measure: MeasuredText? = null
    var consumed: Boolean = false

    // Identity and metadata
    var checked: Boolean = false
    var expanded: Boolean = false
    var title: String? = null
    var subtitle: String? = null
    var footer: String? = null
    var description: String? = null
    var caption: String? = null
    var alias: String? = null
    var namespace: String? = null
    var role: String? = null
    var group: String? = null
    var grouped: Boolean = false
    /**
     * priority and zIndex default to 0 and are forwarded without clamping, so negative values pass
     * through as they are.
     */
    var priority: Int = 0
    var url: String? = null
    /**
     * items defaults to an empty list and is never null, unlike stops, which stays null until set.
     */
    var items: List<InputToken> = emptyList()
    var stops: List<ColorStop>? = null
    var shadow: Border2? = null
    var outline: gg.telvavio.ui.theme.Border? = null
    var brush: Border2? = null
    var gradient: LinearGradient? = null
    var dirty: Boolean = false
    var zIndex: Int = 0
    var timestamp: Long? = null

    /**
     * The infinite defaults leave the range unbounded. build forwards minValue, maxValue and
     * stepValue unchanged and never checks that minValue is at most maxValue.
     */
    var minValue: Float = Float.NEGATIVE_INFINITY
    var maxValue: Float = Float.POSITIVE_INFINITY
    var stepValue: Float = 0f
    var renderMode: SliderMode = SliderMode.Standard

    /**
     * Each call reads the fields as they stand at that moment, so later changes to the builder
     * only affect later builds. The arguments are named, so their order here does not need to
     * match the ElementProps parameter order.
     */
    fun build(): ElementProps {
        return ElementProps(
            layer = layer,
            border = border,
            stops = stops,
            alignment = alignment,
            gradient = gradient,
            visible = visible,
            brush = brush,
            clipped = clipped,
            enabled = enabled,
            cursor = cursor,
            rawText = rawText?.let { PathValidator.toReferencePath(it) },
            effect = effect,
            key = key,
            tag = tag,
            checked = checked,
            expanded = expanded,
            title = title,
            subtitle = subtitle,
            footer = footer,
            weight = weight,
            dirty = dirty,
            isPinned = pinned,
            priority = priority,
            clickable = clickable,
            ratioX = ratioX,
            ratioY = ratioY,
            reversed = reversed,
            alias = alias,
            script = script,
            namespace = namespace,
            foreground = foreground,
            url = url,
            hoverColor = hoverColor,
            pressedColor = pressedColor,
            disabledColor = disabledColor,
            group = group,
            grouped = grouped,
            measure = measure,
            zIndex = zIndex,
            offsetX = offsetX,
            offsetY = offsetY,
            skew = skew,
            mirrored = mirrored,
            snapping = snapping,
            inset = inset,
            gap = gap,
            clipShape = clipShape,
            handler = handler,
            consumed = consumed,
            role = role,
            verticalAlign = verticalAlign,
            ready = ready,
            shadow = shadow,
            outline = outline,
            transform = transform,
            animated = animated,
            offset = offset,
            opacity = opacity,
            wrapMode = wrapMode,
            isSelectable = selectable,
            label = label,
            minWidth = minWidth,
            maxWidth = maxWidth,
            hint = hint,
            focusable = focusable,
            tooltip = tooltip,
            hovered = hovered,
            pressed = pressed,
            dragging = dragging,
            fontSize = fontSize,
            text = text,
            items = items,
            overflow = overflow,
            lineMode = lineMode,
            letterSpacing = letterSpacing,
            maxLines = maxLines,
            timestamp = timestamp,
            wrapping = wrapping,
            lineCount = lineCount.coerceAtLeast(1),
            lineHeight = lineHeight,
            language = language,
            locale = locale,
            sourceType = sourceType,
            loaded = loaded,
            cornerRadius = cornerRadius,
            strokeWidth = strokeWidth,
            marginLeft = marginLeft,
            marginTop = marginTop,
            marginRight = marginRight,
            autoSize = autoSize,
            marginBottom = marginBottom,
            scrollable = scrollable,
            focused = focused,
            scale = scale,
            layout = layout,
            isHidden = hidden,
            interactive = interactive,
            minHeight = minHeight,
            caption = caption,
            rotation = rotation,
            maxHeight = maxHeight,
            description = description,
            minValue = minValue,
            maxValue = maxValue,
            stepValue = stepValue,
            zoom = zoom,
            preferredWidth = preferredWidth,
            background = background,
            preferredHeight = preferredHeight,
            mode = renderMode,
            baseline = baseline,
            spacing = spacing,
            anchor = anchor,
            radius = radius,
            pivot = pivot,
            iconName = iconName,
            iconPath = iconPath,
            paddingLeft = paddingLeft,
            paddingTop = paddingTop,
            prefix = prefix,
            paddingRight = paddingRight,
            suffix = suffix,
            paddingBottom = paddingBottom,
            bold = bold,
            fontFamily = fontFamily,
            italic = italic
        )
    }
}
