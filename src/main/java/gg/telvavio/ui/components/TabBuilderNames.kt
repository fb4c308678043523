/*
 * The short names TabLayoutBuilder (the cosmetics screen's main tabs and its search bar) calls,
 * read from its uses, beside those in ShortScopeNames.kt: a named child b(name) { }, the tab's
 * action a(icon) and selected flag e(flag), the colours it reads from the theme a scope or style
 * is built with (a(), in AlertNames.kt), the style's fill, border, radius, shadow and fit forms, the card's
 * label, wrap, interactive and border; and the search bar's field form.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2

/** A named child node. */
fun ComponentScope.b(name: String, block: ComponentScope.(ComponentScope) -> Unit) = child(name, block)

/** The action a click on the node fires. */
fun ComponentScope.a(action: Icon2?) = action(action)

/** Whether the node shows as selected (the selected tab). */
fun ComponentScope.e(value: TextValue<Boolean>) = selected(value)

/** The style's border of [color], [width] wide. */
fun StyleBuilder.a(color: Color, width: Int) = border(color, width)

/** The style's corner radius. */
fun StyleBuilder.a(radius: Float) = radius(radius)

/** The style's drop shadow of [color], [width] and [height] its spread (the tab strip's shadow form). */
fun StyleBuilder.a(color: Color, width: Float, height: Float) = shadow(color, width, height)

/** How an image fills its box. */
fun StyleBuilder.a(fit: ImageFit) = fit(fit)

/** The card's label, whether its text wraps, whether it takes pointer input, its border style. */
fun CardBuilder.q(value: String) = label(value)
fun CardBuilder.w(value: Boolean) = wrap(value)
fun CardBuilder.C(value: Boolean) = interactive(value)
fun CardBuilder.b(value: BorderStyle) = border(value)

/** The theme's colour roles, as the tab colours (`theme.a().e()`) and the status entry read them. */
fun Theme2.a(): ThemeRoles = ThemeRoles(this)

/** The accent: the Inventory tab's colour. */
fun Theme2.e(): Color = accent

/** The text colour (a tab's title, its shadow). */
fun Theme2.D(): Color = text

/** The muted text colour (a tab's description). */
fun Theme2.F(): Color = textMuted

/** The tab row's background: the theme's alternate surface, as the tab strip's track. */
fun Theme2.f(): Color = surfaceAlt

/** The tab row's outline. */
fun Theme2.y(): Color = dividerTinted

/** The surface a selected tab's colour is blended with. */
fun Theme2.g(): Color = surface

/** The section tabs' own colours: Registry's (e), Skins' (h) and Capes' (j). */
data class SectionColors(val e: Color, val h: Color, val j: Color) {
    fun e(): Color = e
    fun h(): Color = h
    fun j(): Color = j
}

/** The section tabs' colours of this theme: gems for Registry, link blue for Skins, the red accent for Capes. */
fun Theme2.i(): SectionColors = SectionColors(gems, link, mcpvpAccent)

/** The search field's clear control and debounce, as the search bar passes them (the field has no counterpart for either). */
data class SearchFieldOptions(val clearSearchIcon: Boolean = true, val debounce: Long = 0L)

/**
 * The search bar's field settings: [query] is the value typed text is bound to (a binding's key is
 * the field's name, else [id] is), [hint] the placeholder.
 */
fun SearchFieldConfig(id: String, query: TextValue<String>, hint: String, options: SearchFieldOptions): SearchFieldConfig =
    SearchFieldConfig(
        text = (query as? TextValue.Fallback)?.key ?: id,
        placeholder = TextValue.literal(hint),
        value = (query as? TextValue.Fallback)?.fallback ?: (query as? TextValue.Resolved)?.value ?: "",
    )

/**
 * The search bar's call form of addSearchField: node [id] with [config], [bounds] setting its box.
 * The declared field draws its own corners, so [radius] has no counterpart.
 */
fun ComponentScope.addSearchField(
    id: String,
    config: SearchFieldConfig,
    props: ComponentProps,
    theme: Theme2,
    radius: Int,
    scale: Float,
    bounds: (BoundsBuilder) -> Unit,
) = addSearchField(id, config, props, theme, scale = scale, configure = { bounds(this) })
