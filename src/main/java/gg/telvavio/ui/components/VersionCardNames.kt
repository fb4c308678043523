/*
 * The names VersionCardRenderer uses: the style
 * properties it sets by key (the stroke width, and the shadow's opacity from rest to its raised
 * end), the scope's text roles (title and body colours) and the status button's form with the
 * card's argument names, mapped onto StatusButton.kt's showStatusButton. The button's flags keep
 * their names: isVisible (the danger style) and isEnabled.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.Theme

/** A style property a StyleBuilder sets by key (StyleProperty and StyleProperties name other things). */
enum class StyleKey { StrokeWidth, ShadowOpacity }

/** The style properties by name, as `properties.strokeWidth` reads them. */
object StyleKeys {
    val strokeWidth = StyleKey.StrokeWidth
    val shadowOpacity = StyleKey.ShadowOpacity
}

/** The keys [set] and [setRange] take. */
val StyleBuilder.properties: StyleKeys get() = StyleKeys

/** Sets the stroke width; a shadow opacity sets the shadow's alpha. */
fun StyleBuilder.set(property: StyleKey, value: Number) = when (property) {
    StyleKey.StrokeWidth -> strokeWidth = value.toFloat()
    StyleKey.ShadowOpacity -> setShadow(Color.black, value)
}

/** Sets [property] at rest to [from]; [to] is its raised end, which this model does not keep. */
@Suppress("UNUSED_PARAMETER")
fun StyleBuilder.setRange(property: StyleKey, from: Number, to: Number) = set(property, from)

/** The colours a scope's text takes by role. */
data class TextRoles(val title: Color, val body: Color)

/** The text roles of the theme this scope is built in: primary text for titles, secondary for bodies. */
val ComponentScope.textRoles: TextRoles get() = TextRoles(theme.palette.textPrimary, theme.palette.textSecondary)

/** Whether the button is shown in its danger style. */
val ActionButtonConfig.isVisible: Boolean get() = visible

/** Whether the button is enabled. */
val ActionButtonConfig.isEnabled: Boolean get() = enabled

/**
 * The status button under the version card's argument names: [scale] is its size unit, [intent]
 * the props its parts are styled from, [fontSize] its depth, [dangerStyle] its style override,
 * [accessibilityName] its label, [bounds] the rect its tooltip anchors to and [panelWidth] the
 * room beside it; the scope's theme is its theme context. The status button has no disabled form,
 * so [enabled] changes nothing.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
fun ComponentScope.showStatusButton(
    key: String, label: String, icon: Icon2?, progress: Float?, size: ButtonSize, scale: Float, theme: Theme,
    intent: ComponentProps, fontSize: Int, dangerStyle: ButtonStyle2?, accessibilityName: String?, bounds: Rect,
    panelWidth: Int, enabled: Boolean, onClick: (BoundsBuilder) -> Unit,
) = showStatusButton(
    key, label, icon, progress, size = size, itemHeight1 = scale, themeContext = theme, manifestContext = intent,
    nextZIndex = fontSize, accessibilityLabel = accessibilityName, referenceButtonStyleOverride = dangerStyle,
    itemRect = bounds, screenWidthDp = panelWidth, onClick = onClick,
)
