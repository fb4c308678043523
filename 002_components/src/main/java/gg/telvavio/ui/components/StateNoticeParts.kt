/*
 * The pieces the lock notice (LockStateKt) builds with: its content, the component context its
 * parts take their ids and scale from, the id join, the text sizes, and the style's assignable
 * corner radius.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Typography

/** What a lock notice says: its [key] (the root of its parts' ids), [title] and [message]. */
data class LockStateContent(val key: String, val title: String, val message: String)

/**
 * Where a component is built: its id ([id], the root of its parts' ids) and the [scale] it is
 * built at.
 */
data class ComponentContext(val id: String, val scale: Float = 1f) {
    /** The props of the part [suffix] (the component itself when null) in [role], labelled [label]. */
    fun child(suffix: String? = null, role: ComponentKind? = null, label: String? = null): ComponentProps =
        ComponentProps(size = role, label = label, id = suffix?.let { joinId(id, it) } ?: id, scale = scale)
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
