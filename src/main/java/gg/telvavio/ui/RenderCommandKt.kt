/*
 * Reads and rewrites the cases of the sealed `Item` draw command: its label, frame and kind name,
 * and copies that are moved, resized, faded, given a new alpha, shifted to another layer or given
 * a label prefix. Each function is one exhaustive `when` that copies only the fields that case
 * owns, so an `Item` is never changed in place and each call returns a copy or the receiver
 * itself. The clip cases have no alpha, so the fade and alpha functions hand them back as they
 * are. `ClipEnd` has no frame, so moving it returns it unchanged and `bounds` gives null for it.
 * `translateFaded` chains `translate` and `fadeBy`, and every move goes through `translateBounds`.
 */
package gg.telvavio.ui

/**
 * The item's label. Every case carries one.
 */
internal val Item.label: String
    /**
     * Gives the static getter a fixed JVM name. The `when` has no `else` and checks every case of
     * the sealed type, so adding a case without adding a branch here stops the build. The same
     * holds for every other exhaustive `when` in this file.
     */
    @JvmName("getLabel")
    get() = when (this) {
        is Item.FillRect -> this.label
        is Item.Node -> this.label
        is Item.FillOval -> this.label
        is Item.FillTriangle -> this.label
        is Item.Polyline -> this.label
        is Item.StrokeRect -> this.label
        is Item.ShimmerLayer -> this.label
        is Item.RadialGradient -> this.label
        is Item.NineSlice -> this.label
        is Item.TextureSlice -> this.label
        is Item.Label -> this.label
        is Item.Image -> this.label
        is Item.Spacer -> this.label
        is Item.Picture -> this.label
        is Item.ClipRect -> this.label
        is Item.FillLayer -> this.label
        is Item.StrokeRoundRect -> this.label
        is Item.ClipStart -> this.label
        is Item.ClipEnd -> this.label
    }

/**
 * Translates [this] by `(dx, dy)` and then fades it by [fade]; the fade
 * is skipped when [fade] is `1f`.
 */
internal fun Item.translateFaded(dx: Float, dy: Float, fade: Float = 1f): Item {
    // The move runs first and the fade second. The two steps write different fields, so their
    // order changes nothing in the result. With `dx == 0f && dy == 0f`, the receiver reaches the
    // fade step unchanged.
    val translated = this.translate(dx, dy)
    // `fadeBy` clamps its argument before it checks for 1, so a fade of `2f` also leaves
    // `translated` as it is. For example, a fade of `0.5f` on a `FillRect` with alpha `0.8` gives
    // alpha `0.4`.
    return if (fade == 1f) translated else translated.fadeBy(fade)
}

/**
 * Returns a copy of [this] with every bounds-shaped field shifted by
 * `(dx, dy)` — including text caret/selection rects and the label
 * viewport's text style.
 *
 * Returns the receiver unchanged when `dx == 0f && dy == 0f` so the
 * common identity case skips the allocation.
 */
internal fun Item.translate(dx: Float, dy: Float): Item {
    // This is IEEE float equality, so `-0f` also takes the shortcut and a NaN offset does not.
    // When the shortcut is taken, the caller gets the same instance back, not a copy.
    if (dx == 0f && dy == 0f) return this
    // Each branch moves only x and y, so a rect at `(10, 20, 30, 40)` moved by `(5, -3)` becomes
    // `(15, 17, 30, 40)`. `Label` also moves its viewport's `textStyle` rect, while a null
    // viewport or a null `textStyle` stays null. `Image` and `Spacer` move their caret rect and
    // selection rect along with `bounds`. `ClipEnd` is returned as is, because it has no frame to
    // move.
    return when (this) {
        is Item.FillRect -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.Node -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.FillOval -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.FillTriangle -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.Polyline -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.StrokeRect -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.ShimmerLayer -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.RadialGradient -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.NineSlice -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.TextureSlice -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.Label -> copy(
            bounds = translateBounds(bounds, dx, dy),
            viewport = viewport?.let { v ->
                v.copy(textStyle = v.textStyle?.let { translateBounds(it, dx, dy) })
            },
        )
        is Item.Image -> copy(
            bounds = translateBounds(bounds, dx, dy),
            caretRect = translateBounds(caretRect, dx, dy),
        )
        is Item.Spacer -> copy(
            bounds = translateBounds(bounds, dx, dy),
            selectionRect = translateBounds(selectionRect, dx, dy),
        )
        is Item.Picture -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.ClipRect -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.FillLayer -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.StrokeRoundRect -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.ClipStart -> copy(bounds = translateBounds(bounds, dx, dy))
        is Item.ClipEnd -> this
    }
}

/**
 * Returns a copy of [this] with its bounds width replaced.
 * Geometric cases (`FillRect` / `StrokeRect` / `ShimmerLayer` /
 * `RadialGradient` / `ClipRect` / `FillLayer` / `StrokeRoundRect` /
 * `ClipStart`) and `Polyline` get the new width; other cases return
 * [this] unchanged.
 */
internal fun Item.withWidth(width: Float): Item = when (this) {
    is Item.FillRect -> copy(bounds = bounds.copy(width = width))
    is Item.StrokeRect -> copy(bounds = bounds.copy(width = width))
    is Item.ShimmerLayer -> copy(bounds = bounds.copy(width = width))
    is Item.RadialGradient -> copy(bounds = bounds.copy(width = width))
    is Item.ClipRect -> copy(bounds = bounds.copy(width = width))
    is Item.FillLayer -> copy(bounds = bounds.copy(width = width))
    is Item.StrokeRoundRect -> copy(bounds = bounds.copy(width = width))
    is Item.ClipStart -> copy(bounds = bounds.copy(width = width))
    is Item.Polyline -> copy(bounds = bounds.copy(width = width))
    else -> this
}

/** Returns a copy of [this] with its bounds height replaced. Geometric cases only. */
internal fun Item.withHeight(height: Float): Item = when (this) {
    is Item.FillRect -> copy(bounds = bounds.copy(height = height))
    is Item.StrokeRect -> copy(bounds = bounds.copy(height = height))
    is Item.ShimmerLayer -> copy(bounds = bounds.copy(height = height))
    is Item.RadialGradient -> copy(bounds = bounds.copy(height = height))
    is Item.ClipRect -> copy(bounds = bounds.copy(height = height))
    is Item.FillLayer -> copy(bounds = bounds.copy(height = height))
    is Item.StrokeRoundRect -> copy(bounds = bounds.copy(height = height))
    is Item.ClipStart -> copy(bounds = bounds.copy(height = height))
    else -> this
}

/**
 * True for the rect-shaped cases whose width and height can be
 * replaced by [withWidth] / [withHeight].
 */
internal val Item.isGeometric: Boolean
    get() = when (this) {
        is Item.FillRect,
        is Item.StrokeRect,
        is Item.ShimmerLayer,
        is Item.RadialGradient,
        is Item.ClipRect,
        is Item.FillLayer,
        is Item.StrokeRoundRect,
        is Item.ClipStart -> true
        else -> false
    }

/**
 * The item's `(x, y, width, height)` frame.
 * Returns null for the pop-scissor case, which has no frame.
 */
internal val Item.bounds: Rect?
    get() = when (this) {
        is Item.FillRect -> bounds
        is Item.Node -> bounds
        is Item.FillOval -> bounds
        is Item.FillTriangle -> bounds
        is Item.Polyline -> bounds
        is Item.StrokeRect -> bounds
        is Item.ShimmerLayer -> bounds
        is Item.RadialGradient -> bounds
        is Item.NineSlice -> bounds
        is Item.TextureSlice -> bounds
        is Item.Label -> bounds
        is Item.Image -> bounds
        is Item.Spacer -> bounds
        is Item.Picture -> bounds
        is Item.ClipRect -> bounds
        is Item.FillLayer -> bounds
        is Item.StrokeRoundRect -> bounds
        is Item.ClipStart -> bounds
        is Item.ClipEnd -> null
    }

/**
 * The kind name for the case.
 */
val Item.typeName: String
    /**
     * Unlike `label`, this getter is public. The strings are the stable kind tags and they do not
     * always echo the case names: for example, `ShimmerLayer` reports `"linear-gradient"`, `Image`
     * reports `"text-caret"` and `Picture` reports `"image"`.
     */
    @JvmName("getTypeName")
    get() = when (this) {
        is Item.FillRect -> "fill-rect"
        is Item.Node -> "node"
        is Item.FillOval -> "fill-oval"
        is Item.FillTriangle -> "fill-triangle"
        is Item.Polyline -> "polyline"
        is Item.StrokeRect -> "stroke-rect"
        is Item.ShimmerLayer -> "linear-gradient"
        is Item.RadialGradient -> "radial-gradient"
        is Item.NineSlice -> "nine-slice"
        is Item.TextureSlice -> "texture-slice"
        is Item.Label -> "text"
        is Item.Image -> "text-caret"
        is Item.Spacer -> "text-selection"
        is Item.Picture -> "image"
        is Item.ClipRect -> "push-scissor"
        is Item.FillLayer -> "fill-round-rect"
        is Item.StrokeRoundRect -> "stroke-round-rect"
        is Item.ClipStart -> "push-round-scissor"
        is Item.ClipEnd -> "pop-scissor"
    }

/**
 * Multiply the alpha-shaped field on [this] by [alpha] (clamped to
 * `0..1`), returning a new command. Returns [this] unchanged when the
 * clamped value is `1f`. Cases without an alpha-shaped field (the clip
 * pseudos) return [this] unchanged.
 *
 * For text-caret / text-selection, [alpha] multiplies `caretAlpha` /
 * `selectionAlpha`.
 */
internal fun Item.fadeBy(alpha: Float): Item {
    // Clamping keeps the factor in `0..1`, so a fade can lower alpha and never raise it. An
    // argument of `-0.2f` becomes `0f` and fully hides the item, and `1.5f` becomes `1f`.
    val a = alpha.coerceIn(0f, 1f)
    // With a clamped factor of 1, the receiver comes back itself and nothing is copied. This means
    // an unfaded `translateFaded` call allocates nothing beyond what the move needs.
    if (a == 1f) return this
    // The factor multiplies the alpha the item already has, so repeated fades add up. Two calls
    // with `0.5f` take alpha `0.8` to `0.4` and then to `0.2`. `Image` scales `caretAlpha` and
    // `Spacer` scales `selectionAlpha`. The three clip cases return the receiver unchanged.
    return when (this) {
        is Item.FillRect -> copy(alpha = this.alpha * a)
        is Item.Node -> this
        is Item.FillOval -> copy(alpha = this.alpha * a)
        is Item.FillTriangle -> copy(alpha = this.alpha * a)
        is Item.Polyline -> copy(alpha = this.alpha * a)
        is Item.StrokeRect -> copy(alpha = this.alpha * a)
        is Item.ShimmerLayer -> copy(alpha = this.alpha * a)
        is Item.RadialGradient -> copy(alpha = this.alpha * a)
        is Item.NineSlice -> copy(alpha = this.alpha * a)
        is Item.TextureSlice -> copy(alpha = this.alpha * a)
        is Item.Label -> copy(alpha = this.alpha * a)
        is Item.Image -> copy(caretAlpha = caretAlpha * a)
        is Item.Spacer -> copy(selectionAlpha = selectionAlpha * a)
        is Item.Picture -> copy(alpha = this.alpha * a)
        is Item.FillLayer -> copy(alpha = this.alpha * a)
        is Item.StrokeRoundRect -> copy(alpha = this.alpha * a)
        is Item.ClipRect,
        is Item.ClipStart,
        is Item.ClipEnd -> this
    }
}

/**
 * Return a new command identical to [this] with its alpha-shaped
 * field set to [alpha] (clamped to `0..1`). For text-caret /
 * text-selection, [alpha] writes `caretAlpha` / `selectionAlpha`.
 * Cases without an alpha-shaped field (the clip pseudos) get returned
 * unchanged.
 */
internal fun Item.withAlpha(alpha: Float): Item {
    // The clamp runs before the write, so an argument of `1.3f` stores `1f` and an argument of
    // `-1f` stores `0f`.
    val a = alpha.coerceIn(0f, 1f)
    // This replaces the alpha, while `fadeBy` multiplies it. On an item with alpha `0.8`,
    // `withAlpha(0.3f)` gives `0.3`, but `fadeBy(0.3f)` gives `0.24`. There is no shortcut for
    // `1f` here, so every case except the clip cases gets a fresh copy even when the value does
    // not change. The clip cases return the receiver.
    return when (this) {
        is Item.FillRect -> copy(alpha = a)
        is Item.Node -> this
        is Item.FillOval -> copy(alpha = a)
        is Item.FillTriangle -> copy(alpha = a)
        is Item.Polyline -> copy(alpha = a)
        is Item.StrokeRect -> copy(alpha = a)
        is Item.ShimmerLayer -> copy(alpha = a)
        is Item.RadialGradient -> copy(alpha = a)
        is Item.NineSlice -> copy(alpha = a)
        is Item.TextureSlice -> copy(alpha = a)
        is Item.Label -> copy(alpha = a)
        is Item.Image -> copy(caretAlpha = a)
        is Item.Spacer -> copy(selectionAlpha = a)
        is Item.Picture -> copy(alpha = a)
        is Item.FillLayer -> copy(alpha = a)
        is Item.StrokeRoundRect -> copy(alpha = a)
        is Item.ClipRect,
        is Item.ClipStart,
        is Item.ClipEnd -> this
    }
}

/**
 * Add [layer] to the receiver's layer and return the result.
 * Returns the receiver unchanged when [layer] is `0`.
 */
internal fun Item.withLayer(layer: Int): Item {
    // An offset of zero returns the receiver, so applying an empty offset never allocates.
    if (layer == 0) return this
    // The argument is added to the layer the item already has, so a layer of 2 with an offset of 3
    // becomes 5, and a negative offset moves the item down. Unlike the alpha functions, this
    // covers the clip cases and `ClipEnd` too, so a scissor push and its matching pop both move by
    // the same offset. The addition is plain `Int` arithmetic and wraps around on overflow.
    return when (this) {
        is Item.FillRect -> copy(layer = this.layer + layer)
        is Item.Node -> copy(layer = this.layer + layer)
        is Item.FillOval -> copy(layer = this.layer + layer)
        is Item.FillTriangle -> copy(layer = this.layer + layer)
        is Item.Polyline -> copy(layer = this.layer + layer)
        is Item.StrokeRect -> copy(layer = this.layer + layer)
        is Item.ShimmerLayer -> copy(layer = this.layer + layer)
        is Item.RadialGradient -> copy(layer = this.layer + layer)
        is Item.NineSlice -> copy(layer = this.layer + layer)
        is Item.TextureSlice -> copy(layer = this.layer + layer)
        is Item.Label -> copy(layer = this.layer + layer)
        is Item.Image -> copy(layer = this.layer + layer)
        is Item.Spacer -> copy(layer = this.layer + layer)
        is Item.Picture -> copy(layer = this.layer + layer)
        is Item.ClipRect -> copy(layer = this.layer + layer)
        is Item.FillLayer -> copy(layer = this.layer + layer)
        is Item.StrokeRoundRect -> copy(layer = this.layer + layer)
        is Item.ClipStart -> copy(layer = this.layer + layer)
        is Item.ClipEnd -> copy(layer = this.layer + layer)
    }
}

/**
 * Prepend [prefix] to the receiver's label and return a copy.
 *
 * Text-caret / text-selection carry a second label (`caretLabel` /
 * `selectionLabel`) that is prefixed as well.
 */
internal fun Item.withPrefix(prefix: String): Item = when (this) {
    is Item.FillRect -> copy(label = prefix + label)
    is Item.Node -> copy(label = prefix + label)
    is Item.FillOval -> copy(label = prefix + label)
    is Item.FillTriangle -> copy(label = prefix + label)
    is Item.Polyline -> copy(label = prefix + label)
    is Item.StrokeRect -> copy(label = prefix + label)
    is Item.ShimmerLayer -> copy(label = prefix + label)
    is Item.RadialGradient -> copy(label = prefix + label)
    is Item.NineSlice -> copy(label = prefix + label)
    is Item.TextureSlice -> copy(label = prefix + label)
    is Item.Label -> copy(label = prefix + label)
    is Item.Image -> copy(
        label = prefix + label,
        caretLabel = prefix + caretLabel,
    )
    is Item.Spacer -> copy(
        label = prefix + label,
        selectionLabel = prefix + selectionLabel,
    )
    is Item.Picture -> copy(label = prefix + label)
    is Item.ClipRect -> copy(label = prefix + label)
    is Item.FillLayer -> copy(label = prefix + label)
    is Item.StrokeRoundRect -> copy(label = prefix + label)
    is Item.ClipStart -> copy(label = prefix + label)
    is Item.ClipEnd -> copy(label = prefix + label)
}

/**
 * Shifts the rect's position by `(dx, dy)`; width and height are kept.
 */
internal fun translateBounds(rect: Rect, dx: Float, dy: Float): Rect =
    rect.copy(x = rect.x + dx, y = rect.y + dy)
