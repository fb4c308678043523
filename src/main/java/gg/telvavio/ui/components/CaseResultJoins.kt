/*
 * Joins for the result dialog and the row pieces in CaseCards.kt (addErrorContent, addResultBox,
 * addAvatarAndName, addAvatarButton, addFeedbackSection and its header, status circle and icon):
 * the props' part paths, the palette and typography names they read, their text-block and button
 * call forms, the avatar button's nav item (CaseNavItem's buildNavItem), and the two small
 * builders (the result box's card, the avatar image of a name row).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors2

/** A child's props under [name]: [withPathPrefix]. */
fun ComponentProps.part(name: String, kind: ComponentKind? = null): ComponentProps = withPathPrefix(name, kind)

/** The palette's surface and accent under the result rows' names. */
val ThemeColors2.surfaceColor: Color get() = surface
val ThemeColors2.accentColor: Color get() = accent

/** The status circle's fill: the palette's raised variant surface. */
val ThemeColors2.statusBackground: Color get() = surfaceVariant

/** The theme's text colours as the result dialog reads them: default text, title text, the header's stroke. */
class ThemeTypography(val defaultColor: Color, val titleText: Color, val strokeColor: Color)

val Theme2.typography: ThemeTypography get() = ThemeTypography(text, textEmphasis, divider)

/** The header's stroke at [alpha]: taken, not stored (the header style holds no stroke). */
fun StyleBuilder.colorAlpha(color: Color, alpha: Int) = Unit

/** The status icon's alternative text: taken, not stored (a node has no alt text). */
fun StyleBuilder.altText(value: TextValue<String>) = Unit

/** The brand's name for the status icon's alt text: the theme holds none (and the alt text is not stored). */
val BrandColors.brandName: String get() = ""

/**
 * The feedback dialog's centred texts: TextBlocks' text block, [textAlign] across,
 * [textAlignment] down, [headingScale] as its font size.
 */
fun ComponentScope.addTextBlock(
    id: String, text: String, x: Int, y: Int, width: Int, height: Int, style: TextStyle, color: Color,
    props: ComponentProps, scale: Float, zIndex: Int, textAlign: Alignment?, textAlignment: Alignment2?,
    lineHeight: Float? = null, headingScale: Float?,
) = addTextBlock(
    id, text, x, y, width, height, style, color, props, scale, zIndex,
    textAlign = textAlign, verticalAlign = textAlignment, lineHeight = lineHeight, fontSize = headingScale,
)

/**
 * A name row's text with an optional trailing icon in [accentColor] (TextBlocks' icon
 * and secondary colour), [headingScale] as its font size.
 */
fun ComponentScope.addTextBlock(
    id: String, text: String, x: Int, y: Int, width: Int, height: Int, style: TextStyle, color: Color,
    props: ComponentProps, scale: Float, zIndex: Int, overflow: Overflow, trailingIcon: Icon2?, accentColor: Color?,
    headingScale: Float?,
) = addTextBlock(
    id, text, x, y, width, height, style, color, props, scale, zIndex,
    overflow = overflow, icon = trailingIcon, secondaryColor = accentColor, fontSize = headingScale,
)

/**
 * The feedback dialog's buttons: ButtonContent's buildButtonContent with [action], [variant], at
 * most [width] wide, placed by [style]; an asset [icon] is its leading icon.
 */
internal fun ComponentScope.addButton(
    id: String, label: TextValue<String>, action: Icon2?, variant: ButtonStyle2, size: ButtonSize = ButtonSize.Normal,
    icon: IconSource? = null, width: Int, scale: Float, theme: Theme, props: ComponentProps, zIndex: Int,
    style: (BoundsBuilder) -> Unit,
) = buildButtonContent(
    id, label, action, variant, size = size, scale = scale, theme = theme, props = props, maxWidthOverride = width,
    zIndex = zIndex, bounds = { style(this) }, icon = (icon as? IconSource.Asset)?.let { ButtonIcon.Asset(it.key) },
)

/** The result box's card: at its place and size, filled with [fill], rounded 12, under its texts. */
internal fun addIconCard(x: Int, scale: Float, y: Int, width: Int, height: Int, fill: Color, theme: Theme, zIndex: Int, props: ComponentProps, scope: ComponentScope) {
    scope.bounds {
        left(dimension(x, scale)); top(dimension(y, scale)); width(dimension(width, scale)); height(dimension(height, scale))
    }
    scope.style {
        background(TextValue.literal(fill))
        radius(12.0f * scale)
        zIndex(zIndex)
    }
    scope.card { applyTo(props, ComponentKind.Card) }
}

/**
 * A name row's 36-unit avatar image at its left, firing [action] when there is one; the
 * placeholder ([fallback]) is drawn in the muted text colour.
 */
internal fun addTaggedRow(
    avatar: String, action: Icon2?, x: Int, scale: Float, y: Int, fallback: Boolean, palette: ThemeColors2,
    zIndex: Int, props: ComponentProps, scope: ComponentScope,
) {
    scope.source(TextValue.literal(avatar))
    scope.onClick(action)
    scope.bounds {
        left(dimension(x, scale)); top(dimension(y - 6, scale)); width(dimension(36, scale)); height(dimension(36, scale))
    }
    scope.style {
        if (fallback) color(TextValue.literal(palette.mutedText))
        radius(8.0f * scale)
        zIndex(zIndex)
    }
    scope.card { applyTo(props.part("avatar", ComponentKind.Card), ComponentKind.Card) }
}

/**
 * The avatar button's nav item: CaseNavItem's buildNavItem on [scope] ([icon] its image, [action]
 * its click, [label] its source).
 */
internal fun addNavItem(
    icon: String?, action: Icon2?, x: Int, scale: Float, y: Int, theme: Theme, zIndex: Int, id: String,
    props: ComponentProps, label: String, scope: ComponentScope,
) = scope.buildNavItem(icon, action, x, scale, y, theme, zIndex, id, props, label)
