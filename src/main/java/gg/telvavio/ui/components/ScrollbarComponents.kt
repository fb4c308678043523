/*
 * Builds a themed scrollbar from a ScrollThumbConfig. It first resolves the style class and hint
 * against the theme palette. It then copies the template props with those values and sets text,
 * icons, style and frame on the scrollbar.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

fun ComponentScope.addScrollbar(name: String, config: ScrollThumbConfig, template: ComponentProps = ComponentProps(layer = ComponentKind2.Content, widget = ComponentKind.Scrollbar), theme: Theme = Theme.default, style: Int = 20, configure: BoundsBuilder.() -> Unit = { }) {
    // the generic thumb class is replaced by the theme's own thumb class
    val styleClass = if (config.styleClass == "scrollbar-thumb") theme.palette.scrollbar.thumbStyleClass else config.styleClass
    // A null hint in the config falls back to the palette's default hint.
    val hint = config.hint ?: theme.palette.scrollbar.defaultHint
    // The copied props carry the resolved style class, so the frame below uses the theme's class
    // too.
    val scoped = copyAndSet(template, config.title, ComponentKind.Scrollbar, styleClass)
    scrollbar(name) {
        width(config.width)
        text(TextValue.literal(config.title))
        enabled(config.enabled)
        visible(config.visible)
        // The first padding icon is shown when present, otherwise the second. The second is also
        // always set as the fallback.
        icon(config.padding.first ?: config.padding.second)
        iconFallback(config.padding.second)
        bounds(configure)
        style {
            value(TextValue.literal(theme.palette.scrollbar.label))
            border(theme.frame.border, 1)
            color(style)
            // The style number is also its depth among its siblings: it lies over the list it scrolls.
            zIndex(style)
        }
        frame {
            applyTo(this, scoped, ComponentKind.Scrollbar)
            opacity(config.opacity)
            styleClass(styleClass)
            hint(hint)
            source(config.source)
            rounded(config.rounded)
            corners(config.radius)
        }
    }
}
