/*
 * Builds a scroll pane. Scrolling is always enabled, and the caller's offset drives the scroll
 * position. Style and frame options are passed through, and the nested block then adds the
 * children.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.ScrollMode
import gg.telvavio.ui.TextValue

/**
 * With no template, the props default to the List size, which matches the List kind applied in the
 * frame.
 */
fun ComponentScope.addScrollContainer(name: String, template: ComponentProps = ComponentProps(widget = ComponentKind.List), offset: TextValue<Float> = TextValue.literal(0f), corners: Float? = null, gap: Float? = null, clipContents: Boolean = true, hideThumb: Float? = null, showNestedTop: Boolean = false, showNestedBottom: Boolean = false, fadeNestedTop: Boolean = false, fadeNestedBottom: Boolean = false, opacityLabel: Float? = null, style: Int = 0, labelTransition: TextValue<Color>? = null, transitionProgress: Float? = null, configure: BoundsBuilder.() -> Unit = { }, nested: ComponentScope.() -> Unit) = scrollPane(name) {
    bounds(configure)
    scroll {
        mode(ScrollMode.Scroll)
        scrollEnabled(true)
        offset(offset)
    }
    style {
        color(style)
        value(labelTransition)
        // Progress is set only when given. The other nullable options are passed on as they are,
        // null included.
        transitionProgress?.let { progress(it) }
    }
    frame {
        applyTo(this, template, ComponentKind.List)
        corners(corners)
        gap(gap)
        clipContents(clipContents)
        hideThumb(hideThumb)
        showNestedTop(showNestedTop)
        showNestedBottom(showNestedBottom)
        fadeNestedTop(fadeNestedTop)
        fadeNestedBottom(fadeNestedBottom)
        opacityLabel(opacityLabel)
    }
    // Children are added last, after bounds, scroll, style and frame are set on the pane.
    nested()
}
