/*
 * Builds a section-style overlay card from plain data. addSectionData maps a SectionData2 and a
 * ValueHolder onto addSectionBody. addSectionBody lays out an avatar slot, a name line, a status
 * label and one button per badge inside a section. Each badge goes through addLabelButton, which
 * sizes the button with badgeBounds and may attach a tooltip. Offsets and sizes pass through
 * scale, and props is copied for each child with withPath using that child's key.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.UiRegion as ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ImageSource2
import gg.telvavio.ui.Rect
import gg.telvavio.ui.LayerKind as Stage
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/**
 * The child keys default from id, so id "card" gives "card-avatar", "card-name" and "card-status".
 */
fun ComponentScope.addSectionData(
  id: String,
  data: SectionData2,
  holder: ValueHolder,
  props: ComponentProps = ComponentProps(Stage.Overlay, ComponentKind2.Overlay, ComponentKind.ContextMenu),
  width: Int = 244,
  height: Int = 326,
  scale: Float = 1.0f,
  theme: Theme = Theme.default,
  avatarSize: Int = 86,
  avatarKey: String = "$id-avatar",
  nameKey: String = "$id-name",
  statusKey: String = "$id-status",
  build: (BoundsBuilder) -> Unit = {},
) {
  addSectionBody(
    id = id,
    title = data.title,
    label = data.label,
    subtitle = data.subtitle,
    description = data.description,
    // Each badge is shifted horizontally by its index times the section spacing.
    badges = data.items.mapIndexed { index, spec ->
      val resolved = spec.withResolvedColor()
      // The icon comes from the colour-resolved copy of the spec, while the other fields are read
      // from the original spec.
      val icon = resolved.icon
      // offsetX reaches addLabelButton as count and becomes the button's top, so offsetX 10 with
      // spacing 40 puts the third badge (index 2) at 90 before scaling. hint is later passed on as
      // the tooltip text, and tooltip as the accessory key.
      BadgeSpec(
        name =  spec.name,
        description =  spec.description,
        count = data.offsetX + index * data.spacing,
        color =  icon,
        style =  spec.style,
        enabled =  spec.isEnabled && icon != null,
        hint =  spec.hint,
        tooltip =  spec.tooltip,
      )
    },
    icon = holder.value,
    props = props,
    width = width,
    height = height,
    scale = scale,
    theme = theme,
    avatarSize = avatarSize,
    avatarKey = avatarKey,
    nameKey = nameKey,
    statusKey = statusKey,
    tint = data.icon,
    build = build,
  )
}

fun ComponentScope.addSectionBody(
  id: String,
  title: String,
  label: TextValue<String>,
  subtitle: String,
  description: String,
  badges: List<BadgeSpec>,
  icon: Icon2,
  props: ComponentProps,
  width: Int,
  height: Int,
  scale: Float,
  theme: Theme,
  avatarSize: Int,
  avatarKey: String,
  nameKey: String,
  statusKey: String,
  tint: Color?,
  build: (BoundsBuilder) -> Unit,
) {
  // The avatar text and its tint are both derived from description, not from title.
  val avatar =  avatarText(description)
  val defaultIcon =  avatarTint(palette(), description)
  section(id) { section ->
    section.image(ImageSource2.of(title, false))
    // The caller's build hook sets the section's own bounds.
    section.bounds(build)
    section.style {
      it.setText(TextValue.Factory.literal(theme.palette().primary()))
      it.setSize(20.0f * scale)
      it.setBorder(theme.palette().border(), 1)
      it.setSpacing(avatarSize)
    }
    section.card {
      // The card uses a copy of props whose icon is replaced by the holder's icon.
      it.applyTo(props.copy(icon = icon), ComponentKind.ContextMenu)
    }
    section.slot(avatarKey) {
      it.text(TextValue.Factory.literal(avatar))
      it.bounds {
        it.setLeft(14.scale(scale))
        it.setTop(12.scale(scale))
        it.setWidth(38.scale(scale))
        it.setHeight(38.scale(scale))
      }
      it.style {
        // The tint is set only when avatarTint produced one, so otherwise the style default stays.
        if (defaultIcon != null) {
          it.setTint(TextValue.Factory.literal(defaultIcon))
        }
        // Children use avatarSize + 2 as spacing, one step past the section's own avatarSize.
        it.setSpacing(avatarSize + 2)
      }
      it.card { it.applyTo(props.withPath(avatarKey, text = avatar)) }
    }
    section.content(nameKey) {
      it.label(label)
      it.bounds {
        it.setLeft(62.scale(scale))
        it.setTop(10.scale(scale))
        it.setWidth(166.scale(scale))
        it.setHeight(22.scale(scale))
      }
      it.style {
        it.setTint(TextValue.Factory.literal(it.theme().accentColor()))
        it.setSpacing(avatarSize + 2)
      }
      it.card {
        it.applyTo(props.withPath(nameKey), textStyle = TextStyle.Subtitle)
        it.setAlignment(Alignment2.Center)
      }
    }
    // An explicit tint from the data wins; otherwise the colour is derived from the subtitle text.
    val labelTint = tint ?: statusColor(section.palette(), subtitle)
    // The name line spans top 10 to 32 (10 + 22), so the status block starts right under it at 32.
    section.showLabelBlock(
      id = statusKey,
      value = subtitle,
      offsetX = 62,
      offsetY = 32,
      width = 166,
      height = 20,
      textStyle = TextStyle.Body,
      iconColor = labelTint,
      props = props.withPath(statusKey),
      scale = scale,
      spacing = avatarSize + 2,
      alignment = Alignment2.Center,
    )
    // Buttons are added in list order, and each uses its badge name as its id and key.
    badges.forEach { badge ->
      section.addLabelButton(
        id = badge.name,
        label = badge.description,
        count = badge.count,
        icon = badge.color,
        style = badge.style,
        enabled = badge.enabled,
        tooltip = badge.hint,
        accessoryKey = badge.tooltip,
        props = props.withPath(badge.name, kind = ComponentKind.Button),
        scale = scale,
        theme = theme,
        width = avatarSize + 2,
      )
    }
  }
}

/**
 * enabled defaults to whether an icon is present. count is used as the top coordinate, not as a
 * tally.
 */
fun ComponentScope.addLabelButton(
  id: String,
  label: String,
  count: Int,
  icon: Icon2?,
  style: ButtonStyle2 = ButtonStyle2.Neutral,
  enabled: Boolean = icon != null,
  tooltip: String? = null,
  accessoryKey: String? = null,
  props: ComponentProps = ComponentProps(Stage.Overlay, ComponentKind2.Overlay, ComponentKind.Button),
  scale: Float = 1.0f,
  theme: Theme = Theme.default,
  width: Int = 88,
  gap: Int = 16,
  inset: Int = 212,
) {
  // An accessory is added only when accessoryKey is non-null. A non-blank tooltip is shown under
  // id "$id-tooltip" with the same unscaled rect as the button. With the defaults it sits at gap +
  // inset = 228 across.
  addButton(
    id = id,
    label = TextValue.Factory.literal(label),
    icon = icon,
    style = style,
    enabled = TextValue.Factory.literal(enabled),
    accessory = accessoryKey.takeIf { it != null }?.let { key ->
      ListItemAccessory.LabelAccessory(key)
    },
    size = ButtonSize.Normal,
    scale = scale,
    theme = theme,
    props = props,
    width = width,
    build = { badgeBounds(left = gap, scale = scale, top = count, width = inset, bounds = it) },
  )
  // The tooltip is only attached when there is visible text for it.
  tooltip?.takeIf { it.isNotBlank() }?.let { text ->
    showTooltip(
      id = "$id-tooltip",
      text = text,
      ownerId = id,
      rect = Rect(gap, count, inset, 34),
      placement = TooltipPlacement(0, gap + inset),
      position = Choice3.Dismiss,
      props = props.withPathPrefix("tooltip", ComponentKind.Tooltip),
      scale = scale,
      theme = theme,
      maxWidth = width + 1,
    )
  }
}

/**
 * The height is fixed at 34, the same height used for the tooltip rect.
 */
private fun badgeBounds(left: Int, scale: Float, top: Int, width: Int, bounds: BoundsBuilder) {
  bounds.setLeft(left.scale(scale))
  bounds.setTop(top.scale(scale))
  bounds.setWidth(width.scale(scale))
  bounds.setHeight(34.scale(scale))
}
