/*
 * Builds an empty-state card inside a panel: an optional icon, a title, a message and an optional
 * primary action button, stacked and centred. The layout is worked out first in unscaled units.
 * The icon and action rows add height only when they are present, and the whole stack is centred
 * vertically in the container. Each coordinate goes through scaled with the context's scale only
 * when it is written into bounds. Children sit one layer above the panel and get ids derived from
 * the state key through childContext.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Binding
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonVariant
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.IconTint
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Typography
import gg.telvavio.ui.VerticalAlignment

public fun ComponentScope.renderEmptyState(
  path: String,
  state: MenuEntryState,
  context: ComponentContext,
  containerWidth: Int,
  containerHeight: Int = 264,
  layer: Int = 10,
  onInteraction: BoundsBuilder.() -> Unit = {},
): Unit {
  val scale: Float = context.scale
  val childContext: ComponentContext = context.copy(joinId(state.key, "empty"))
  // A null or blank label removes the button entirely, so actionSpace then reserves no height for
  // it.
  val actionLabel: String? = state.actionLabel?.takeIf { !it.isBlank() }
  // 56 covers the 40-unit icon plus 16 of spacing before the title.
  val iconSpace: Int = if (state.icon != null) {
    56
  } else {
    0
  }
  val actionSpace: Int = if (actionLabel != null) {
    16 + ButtonSize.Normal.height
  } else {
    0
  }
  // messageHeight is used in three places: the centring of the stack, the height of the message
  // block and the y of the button, so all three stay consistent.
  val messageHeight: Int = bodyTextHeight(48, scale)
  // Vertically centres icon, title, message and action, but never closer than 24 to the top
  val contentTop: Int = ((containerHeight - (iconSpace + 36 + messageHeight + actionSpace)) / 2).coerceAtLeast(24)
  // The 24-unit inset on each side matches the x of the text blocks, and the floor of 1 keeps the
  // width positive in containers narrower than 48.
  val contentWidth: Int = (containerWidth - 48).coerceAtLeast(1)
  panel(path) {
    bounds {
      width = scaled(containerWidth, scale)
      height = scaled(containerHeight, scale)
      // The caller's hook runs after the size is set, so it sees or overrides those values.
      onInteraction()
    }
    style {
      background = Binding.literal(theme.surface)
      border(theme.border, 1)
      cornerRadius = 16.0F * scale
      zIndex = layer
    }
    semantics {
      applyContext(childContext.child(role = ComponentKind.Card), ComponentKind.Card)
      description = Binding.literal(state.title + ". " + state.message)
    }
    state.icon?.let { icon ->
      image("$path-icon") {
        source(Binding.literal(icon))
        bounds {
          // The icon is centred horizontally; for example, a width of 320 gives x=140.
          x = scaled((containerWidth - 40) / 2, scale)
          y = scaled(contentTop, scale)
          width = scaled(40, scale)
          height = scaled(40, scale)
        }
        style {
          setImageFit(ImageFit.Contain)
          zIndex = layer + 1
        }
        semantics {
          applyContext(childContext.child("icon", label = icon))
          focusable = false
          tint = IconTint(theme.textSecondary, theme.textSecondary)
        }
      }
    }
    val textTop: Int = contentTop + iconSpace
    addTextBlock(
      "$path-title", state.title, 24, textTop, contentWidth, 36, TextStyle.Title, theme.textPrimary,
      childContext.child("title"), scale, layer + 1,
      align = Alignment.Center,
      overflow = Overflow.Truncate,
      verticalAlign = VerticalAlignment.Center,
    )
    addTextBlock(
      "$path-message", state.message, 24, textTop + 36, contentWidth, messageHeight, TextStyle.Body,
      theme.textSecondary, childContext.child("message"), scale, layer + 1,
      align = Alignment.Center,
      verticalAlign = VerticalAlignment.Center,
      lineHeight = Typography.lineHeight(TextStyle.Body, 22.0F, scale),
      fontSize = bodyFontSize(scale),
    )
    if (actionLabel != null) {
      // The measured width is clamped between 180 and contentWidth. The inner floor keeps the
      // range valid when contentWidth is below 180, in which case the button stays 180 wide. With
      // a contentWidth of 272, a measurement of 120 becomes 180 and a measurement of 300 becomes
      // 272.
      val buttonWidth: Int = measureTextWidth(actionLabel, 18.0F, scale, 24).coerceIn(180, contentWidth.coerceAtLeast(180))
      addButton(
        "$path-action", Binding.literal(actionLabel), state.onAction, ButtonVariant.Primary,
        enabled = Binding.literal(state.onAction != null),
        size = ButtonSize.Normal,
        scale = scale,
        focusScope = context.focusScope,
        context = childContext.child("action", ComponentKind.Button),
        zIndex = layer + 1,
        bounds = {
          x = scaled((containerWidth - buttonWidth) / 2, scale)
          y = scaled(textTop + 36 + messageHeight + 16, scale)
          width = scaled(buttonWidth, scale)
        },
      )
    }
  }
}
