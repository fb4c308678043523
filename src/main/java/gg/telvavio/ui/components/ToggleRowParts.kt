/*
 * What ToggleRowKt's `render` (a search input bound to a key) reads: the theme's
 * search section (ThemeComponents.search), the search input node, the relocated row config that
 * carries the input's icon, and the input's card settings. The search section's variant is the
 * input style's texture name ("grey-box-1" by default, which wraps the field in its shell). A
 * setting with no place on a node is taken and not stored (noted at each).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Padding
import gg.telvavio.ui.Theme2

/**
 * A theme's search field style: its [variant] (a texture name; "grey-box-1" puts the field in a
 * surface shell), the shell's [surface] (null: the palette's surface), the text colour
 * ([foreground]), the field's [insets] (none by default) and its [font] and [fontSize] (null: the field's own).
 */
data class SearchComponentStyle(
    val variant: String = IconStyle().textureName,
    val surface: Color? = null,
    val foreground: Color = Theme2.default.text,
    val insets: Padding = Padding(),
    val font: String? = null,
    val fontSize: Float? = null,
)

/** A search input node [name]. */
fun ComponentScope.input(name: String, block: ComponentScope.(ComponentScope) -> Unit) = searchInput(name, block)

/** The field's prefix icon slot: taken, not stored (a node holds one icon). */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.prefix(value: Icon2?) {}

/** [props] relocated to [path] as a [size] widget, carrying [icon]. */
fun withRelocatedPath(props: ComponentProps, path: String, size: ComponentKind?, icon: String): ComponentProps =
    props.withRelocatedPath(path, size).copy(icon = icon)

/** The card's props and widget kind; the [insets] are taken, not stored (no card field holds them). */
@Suppress("UNUSED_PARAMETER")
fun applyTo(card: CardBuilder, props: ComponentProps, kind: ComponentKind?, insets: Padding) = card.applyTo(props, kind)

/** The field's font, by name. */
fun CardBuilder.font(value: String?) = fontName(value)

/** The field's secondary text. */
fun CardBuilder.subtext(value: String) = setSubtitle(value)

/** The field's length limit: taken, not stored (no card field holds one). */
@Suppress("UNUSED_PARAMETER")
fun CardBuilder.limit(value: Int?) {}

/** The field's label and hint icon slots: taken, not stored (a card holds text there). */
@Suppress("UNUSED_PARAMETER")
fun CardBuilder.label(value: Icon2?) {}

@Suppress("UNUSED_PARAMETER")
fun CardBuilder.hint(value: Icon2?) {}
