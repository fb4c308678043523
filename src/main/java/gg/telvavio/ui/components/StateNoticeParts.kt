/*
 * The pieces the lock notice (LockStateKt) and the empty state (EmptyStateKt) build with: the lock
 * notice's content, the component context their parts take their ids, scale and focus scope from,
 * the id join, the text sizes, the style's assignable corner radius, and the empty state's text
 * measure and action button call form.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Typography
import kotlin.math.ceil

/** What a lock notice says: its [key] (the root of its parts' ids), [title] and [message]. */
data class LockStateContent(val key: String, val title: String, val message: String)

/**
 * Where a component is built: its id ([id], the root of its parts' ids), the [scale] it is built
 * at and the [focusScope] its focusable parts belong to.
 */
data class ComponentContext(val id: String, val scale: Float = 1f, val focusScope: String? = null) {
    /** The props of the part [suffix] (the component itself when null) in [role], labelled [label]. */
    fun child(suffix: String? = null, role: ComponentKind? = null, label: String? = null): ComponentProps =
        ComponentProps(widget = role, label = label, id = suffix?.let { joinId(id, it) } ?: id, scale = scale)
}

/** A child id: [parent] and [suffix] joined as a dotted path, like withPathPrefix's. */
fun joinId(parent: String, suffix: String): String = "$parent.$suffix"

/** A title row's font size at [scale]. */
fun titleFontSize(scale: Float): Float = Typography.fontSize(TextStyle.Subtitle, 18f, scale)

/** A body row's font size at [scale]. */
fun bodyFontSize(scale: Float): Float = Typography.fontSize(TextStyle.Body, 14f, scale)

/** The layout height of body text [base] units tall; body text scales with the layout. */
fun bodyTextHeight(base: Int, @Suppress("UNUSED_PARAMETER") scale: Float): Int = base

/** The corner radius in pixels, assignable: [StyleBuilder.radius]. */
var StyleBuilder.cornerRadius: Float
    get() = pixelRadius ?: 0f
    set(value) { radius(value) }

/** [text]'s width in layout units at [fontSize], measured at [scale], plus [padding]. */
fun measureTextWidth(text: String, fontSize: Float, scale: Float, padding: Int): Int =
    ceil(TextMeasurer.measureBody(text, fontSize * scale) / scale).toInt() + padding

/**
 * The empty state's action button call form: [context] gives its props, [zIndex] its layer (the
 * wheel button's form). The focus scope has no counterpart in the button and is not carried.
 */
internal fun ComponentScope.addButton(
    id: String,
    label: TextValue<String>,
    action: Icon2?,
    variant: ButtonStyle2,
    enabled: TextValue<Boolean>,
    size: ButtonSize,
    scale: Float,
    @Suppress("UNUSED_PARAMETER") focusScope: String?,
    context: ComponentProps,
    zIndex: Int,
    bounds: BoundsBuilder.() -> Unit,
) = addButton(id, label, action, variant, enabled = enabled, size = size, scale = scale, props = context, layer = zIndex, bounds = bounds)
