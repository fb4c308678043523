/*
 * Builds a compact lock notice: an accent-bordered card with a round icon badge on the left and a
 * title and message to its right. Text starts at iconBoxWidth and takes the remaining width minus
 * 16 of right padding. The badge and both text rows are placed relative to the container's
 * vertical centre, so they stay aligned at any height. The icon key is fixed, and child ids derive
 * from the content key.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Binding
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.IconTint
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.VerticalAlignment

public fun ComponentScope.renderLockState(
  path: String,
  content: LockStateContent,
  context: ComponentContext,
  containerWidth: Int,
  containerHeight: Int = 80,
  layer: Int = 10,
  onInteraction: BoundsBuilder.() -> Unit = {},
): Unit {
  val scale: Float = context.scale
  val childContext: ComponentContext = context.copy(joinId(content.key, "lock"))
  val iconKey: String = "asset.launcher.theme.dawn-ui.icon.lock"
  val iconBoxWidth: Int = 80
  // For example, a width of 360 leaves 264 for the text; very narrow containers floor at 1.
  val textWidth: Int = (containerWidth - iconBoxWidth - 16).coerceAtLeast(1)
  box(path) {
    bounds {
      width = scaled(containerWidth, scale)
      height = scaled(containerHeight, scale)
      onInteraction()
    }
    style {
      background = Binding.literal(blend(theme.accent, theme.surface, 0.86F))
      border(theme.accent, 2)
      cornerRadius = 12.0F * scale
      zIndex = layer
    }
    semantics {
      applyContext(childContext.child(role = ComponentKind.Card), ComponentKind.Card)
      description = Binding.literal(content.title + ". " + content.message)
    }
    box("$path-icon-box") {
      bounds {
        x = scaled(16, scale)
        // With the default height of 80, the 48-unit badge sits at y=16.
        y = scaled((containerHeight - 48) / 2, scale)
        width = scaled(48, scale)
        height = scaled(48, scale)
      }
      style {
        background = Binding.literal(withAlpha(theme.accent, 51))
        // A radius of 24 is half of the 48-unit side, which rounds the badge.
        cornerRadius = 24.0F * scale
        zIndex = layer + 1
      }
      image("$path-icon") {
        source(Binding.literal(iconKey))
        bounds {
          // An offset of 11 centres the 26-unit icon in the 48-unit badge, since (48-26)/2=11.
          x = scaled(11, scale)
          y = scaled(11, scale)
          width = scaled(26, scale)
          height = scaled(26, scale)
        }
        style {
          setImageFit(ImageFit.Contain)
          // The icon is one layer above its badge, which itself sits at layer+1.
          zIndex = layer + 2
        }
        semantics {
          applyContext(childContext.child("icon", label = iconKey))
          focusable = false
          tint = IconTint(theme.accent, theme.accent)
        }
      }
    }
    // Title sits just above the vertical centre, message just below it
    addTextBlock(
      "$path-title", content.title, iconBoxWidth, containerHeight / 2 - 28, textWidth, 28, TextStyle.Subtitle,
      theme.textPrimary, childContext.child("title"), scale, layer + 1,
      overflow = Overflow.Truncate,
      verticalAlign = VerticalAlignment.Center,
      fontSize = titleFontSize(scale),
    )
    // With the default height of 80, the title spans 12 to 40 and the message starts at 42,
    // leaving a 2-unit gap below the centre.
    addTextBlock(
      "$path-message", content.message, iconBoxWidth, containerHeight / 2 + 2, textWidth, bodyTextHeight(24, scale),
      TextStyle.Body, theme.textSecondary, childContext.child("message"), scale, layer + 1,
      overflow = Overflow.Truncate,
      verticalAlign = VerticalAlignment.Center,
      fontSize = bodyFontSize(scale),
    )
  }
}
