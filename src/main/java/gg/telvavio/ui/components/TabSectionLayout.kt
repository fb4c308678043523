/*
 * Builds section layouts on a ComponentScope and supplies the theme-derived BorderStyle helpers
 * and centering math they share. renderTabSection fills its left part with a background tab row
 * from layoutTabs, then walks a running offset from left to right so that an optional content
 * slot, dividers, segmented tabs and tooltips end at the section's right edge. Each right-hand tab
 * goes through renderTabItem, which takes colors from the palette's brand style first, then the
 * styles passed in, then state-based theme defaults. renderSectionHeader draws a full-width
 * background panel with an inset title label.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Brand
import gg.telvavio.ui.ButtonArrangement
import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.ClickAction
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.VerticalAlignment
import gg.telvavio.ui.autoDimension
import gg.telvavio.ui.components.ComponentScope2 as ComponentContext
import gg.telvavio.ui.components.NavItem as ComponentConfig
import gg.telvavio.ui.components.Theme2 as StylePresets
import gg.telvavio.ui.Theme2 as RenderSettings
import gg.telvavio.ui.ObjectFit as ImageFit
import gg.telvavio.ui.components.AlphaClampKt.clampAlpha
import kotlin.math.ceil
import kotlin.math.min

/**
 * Shared section layout primitives: a tab section (background tab row plus right-aligned
 * segmented tabs and an optional right-content slot) and a section header.
 */

private val primaryTabStyle: BorderStyle = StylePresets.ButtonStyles.secondaryButton

private val gemsTabStyle: BorderStyle = StylePresets.ButtonStyles.primaryButton

private val successTabStyle: BorderStyle = StylePresets.ButtonStyles.pressedButton

private val dangerTabStyle: BorderStyle = StylePresets.ButtonStyles.hoverButton

fun Theme.getBaseColor(): Color = primaryColor

/**
 * The ARGB value is passed to colorFor as the default for the TextSecondary role.
 */
fun Theme.getSecondaryTextColor(): Color = colorFor(ColorRole.TextSecondary, defaultArgb = 3218593751L)

/**
 * The fill is the theme surface and the text color comes from the TextMeta role.
 */
fun metaTextStyle(theme: Theme): BorderStyle = BorderStyle(theme.surface, theme.colorFor(ColorRole.TextMeta, defaultArgb = 4288256409L))

fun primaryTextStyle(theme: Theme): BorderStyle = BorderStyle(theme.colorFor(ColorRole.TextPrimary, defaultArgb = 3221225471L), theme.colorFor(ColorRole.TextMeta, defaultArgb = 3214514585L))

/**
 * On a white surface this reuses the secondary-button preset; on any other surface, both colors
 * are the surface itself.
 */
fun contrastTextStyle(theme: Theme): BorderStyle =
  if (theme.surface == Color.White) primaryTabStyle else BorderStyle(theme.surface, theme.surface)

/**
 * Returns [base] unchanged while both roles keep their default theme colors; otherwise recolors it
 * from the active theme, using [base]'s colors as fallbacks.
 */
fun Theme.withStateColors(
  base: BorderStyle,
  disabledRole: ColorRole,
  pressedRole: ColorRole,
): BorderStyle =
  if (
    colorFor(disabledRole) == Theme.default.colorFor(disabledRole) &&
    colorFor(pressedRole) == Theme.default.colorFor(pressedRole)
  ) base
  else BorderStyle(
    fill = colorFor(disabledRole, base.fill.value),
    text = colorFor(pressedRole, base.text.value),
    border = base.border?.let { colorFor(disabledRole, it.value) },
  )

/**
 * The Gems role drives fill and border and AccentDawnPress drives text, but only once either role
 * differs from Theme.default.
 */
fun gemsButtonStyle(theme: Theme): BorderStyle = theme.withStateColors(gemsTabStyle, ColorRole.Gems, ColorRole.AccentDawnPress)
fun successButtonStyle(theme: Theme): BorderStyle = theme.withStateColors(successTabStyle, ColorRole.Success, ColorRole.SuccessPress)
fun dangerButtonStyle(theme: Theme): BorderStyle = theme.withStateColors(dangerTabStyle, ColorRole.McpvpAccent, ColorRole.Danger)
/**
 * Both roles are Gems, so a recolored style takes fill, border and text from that one role.
 */
fun gemsAccentButtonStyle(theme: Theme): BorderStyle =
  theme.withStateColors(StylePresets.ButtonStyles.disabledButton, ColorRole.Gems, ColorRole.Gems)

/**
 * The heading size 15 is divided by clampAlpha(scale), so the measured width tracks the current
 * scale.
 */
private fun measureTextWidth(text: String, scale: Float): Int = TextMeasurer.measureHeadingSpaced(text, 15f / clampAlpha(scale))

/**
 * Rounds up, so a clampAlpha result of 0.8 gives 6 / 0.8 = 7.5, which becomes 8.
 */
private fun computeMinPadding(scale: Float): Int = ceil(6 / clampAlpha(scale)).toInt()

/**
 * Picks primaryStyle for a bold (selected) tab and secondaryStyle otherwise, matching the
 * buttonStyle that renderTabItem receives.
 */
private fun tabIconStyle(config: ComponentConfig, settings: RenderSettings, fallback: BorderStyle?): BorderStyle? {
  val palette = settings.palette
  val style = if (config.bold) config.primaryStyle else config.secondaryStyle
  return when (style) {
    ButtonStyle.Primary,
    ButtonStyle.PrimarySmall,
    ButtonStyle.Gold,
    ButtonStyle.Success,
    ButtonStyle.Green01,
    ButtonStyle.Danger,
    ButtonStyle.Mcpvp,
    ButtonStyle.McpvpSmall,
    ButtonStyle.Info,
    ButtonStyle.Aternos,
    ButtonStyle.AternosNav,
    ButtonStyle.Warning,
    ButtonStyle.Purple,
    ButtonStyle.Pink,
    -> {
      // For brand-colored styles, one palette color for the active brand is used for both fill and
      // text; every other style falls back to the given style.
      val color = palette.componentStyles.styleFor(style, if (settings.isMcpvpTheme) Brand.Mcpvp else Brand.Dawn).color
      BorderStyle(color, color)
    }
    else -> fallback
  }
}

/**
 * Centers icon and label inside an animated tab that has an icon; returns null when the tab keeps
 * its configured positions.
 */
private fun computeTabLayout(config: ComponentConfig, scale: Float, compact: Boolean): TabMetrics? {
  // Tabs that are not animated, have no icon path (hint) or are icon-only (wrap) keep the
  // positions stored in their config.
  if (!config.animated || config.hint == null || config.wrap) return null
  val titleWidth = measureTextWidth(config.subtitle, scale)
  val minPadding = if (compact) 0 else computeMinPadding(scale)
  // config.maxLines is the same value renderTabItem receives as iconSize, and config.fontSize is
  // the tab width.
  val contentWidth = config.maxLines + config.zIndex + titleWidth
  // Keeps the free space even so the content centers on whole pixels.
  val roundedWidth = titleWidth + (config.fontSize - contentWidth).coerceAtLeast(0) % 2
  val roundedContent = config.maxLines + config.zIndex + roundedWidth
  val iconLeft = ((config.fontSize - roundedContent) / 2).coerceAtLeast(0)
  val labelStart = iconLeft + config.maxLines + config.zIndex
  // Caps the label so it never runs past the tab's right edge. Example: width 100, icon 24, zIndex
  // 8, title 41 gives free space 27, odd, so roundedWidth is 42; iconLeft is (100-74)/2 = 13,
  // labelStart is 45 and labelWidth is min(42, 55) = 42.
  val labelWidth = (roundedWidth + minPadding).coerceAtMost((config.fontSize - labelStart).coerceAtLeast(0))
  val style = if (config.bold) config.primaryStyle else config.secondaryStyle
  // renderTabSection always passes compact = true, so from there both pads and minPadding are 0.
  val leadingPad = if (!compact && !isNavStyle(style)) 3 else 0
  val trailingPad = if (!compact && !isNavStyle(style)) 3 else 0
  // Continuing the example, the result is iconLeft 13, labelLeft 45 and labelRightInset 100-45-42
  // = 13, so the label spans exactly 42 pixels.
  return TabMetrics(
    iconLeft,
    labelStart + leadingPad,
    config.fontSize - labelStart - labelWidth + trailingPad,
  )
}

/**
 * Render a tab section: [tabs] fill the left part as a background tab row, [rightWidgets] are
 * right-aligned segmented tabs separated by dividers, and [renderRightContent] receives the left
 * offset of a [rightContentWidth] wide slot placed before them.
 */
fun ComponentScope.renderTabSection(
  key: String,
  tabs: List<ComponentConfig>,
  context: ComponentContext,
  sectionWidth: Int,
  baseZIndex: Int = 10,
  rightWidgets: List<ComponentConfig> = emptyList(),
  rightContentWidth: Int = 0,
  stacked: Boolean = false,
  renderRightContent: (ComponentScope.(Int) -> Unit)? = null,
  layout: BoundsBuilder.() -> Unit = {},
) {
  node(key) {
    bounds(layout)
    style {
      background = TextValue.literal(Color.Transparent)
      // setPadding is given the z-index value here; every child adds an offset to baseZIndex (+2
      // tabs, +3 dividers, +20 tooltips) so it stacks above the section.
      setPadding(baseZIndex)
    }
    card { applyTo(context.createSpec("section-tabs", ComponentKind.Shell), ComponentKind.Shell) }

    // Each right widget reserves its width plus a 3-pixel divider, and the content slot does the
    // same. Example: widgets 80 and 60 with a 100-wide slot reserve 83 + 63 + 103 = 249. The
    // background row then gets sectionWidth - 249 - 12, but never less than 1.
    val rightWidth = rightWidgets.sumOf { it.fontSize + 3 } + if (renderRightContent != null && rightContentWidth > 0) rightContentWidth + 3 else 0
    layoutTabs(
      "$key-background",
      tabs.map { it.copy(tooltip = it.tooltip ?: "$key-${it.title}") },
      context,
      (sectionWidth - rightWidth - if (rightWidth > 0) 12 else 0).coerceAtLeast(1),
      zIndex = baseZIndex,
    )

    // In stacked mode the first widget has no divider, so only size-1 gaps are counted: 80 and 60
    // give 143 stacked and 146 otherwise.
    val totalTabWidth = if (stacked) rightWidgets.sumOf { it.fontSize } + (rightWidgets.size - 1).coerceAtLeast(0) * 3 else rightWidgets.sumOf { it.fontSize + 3 }
    val contentWidth = if (renderRightContent != null && rightContentWidth > 0) rightContentWidth + (if (stacked) 0 else 3) else 0
    // Starting here right-aligns everything. The clamp at 0 keeps the start on the section when
    // the widgets are wider than it, letting them overflow to the right instead.
    var cumulativeShift = (sectionWidth - totalTabWidth - contentWidth).coerceAtLeast(0)

    if (renderRightContent != null && rightContentWidth > 0) {
      // Outside stacked mode a divider precedes the slot, and the slot itself starts 3 pixels
      // later.
      if (!stacked) {
        renderToggleIcon(
          key = "$key-right-content-divider-before",
          left = cumulativeShift,
          top = 0,
          shown = TextValue.literal(false),
          context = context.createSpec("section-tabs.right-content.divider-before", ComponentKind.Shell),
          scale = context.scale,
          zIndex = baseZIndex + 3,
          settings = context.settings,
        )
      }
      renderRightContent.invoke(this, cumulativeShift + if (stacked) 0 else 3)
      // contentWidth already includes the divider, so the next widget starts right after the slot.
      cumulativeShift += contentWidth
    }

    rightWidgets.forEachIndexed { index, config ->
      val tabHeight = 44
      val tabKey = config.tooltip ?: "$key-${config.title}"
      // The metrics are computed with compact set, so animated tabs center icon and label with no
      // extra padding.
      val layoutMetrics = computeTabLayout(config, context.scale, compact = true)
      // A tab whose divider plus width reaches the section edge gets no trailing gap. Example:
      // sectionWidth 400, shift 317 and width 80 give 317 + 3 + 80 = 400, so the tab is last.
      val isLast = cumulativeShift + 3 + config.fontSize >= sectionWidth
      // Stacked sections skip only the divider before the first widget.
      val renderDivider = !stacked || index > 0
      if (renderDivider) {
        renderToggleIcon(
          key = "$tabKey-divider-before",
          left = cumulativeShift,
          top = 0,
          shown = TextValue.literal(false),
          context = context.createSpec("section-tabs.${config.title}.divider-before", ComponentKind.Shell),
          scale = context.scale,
          zIndex = baseZIndex + 3,
          settings = context.settings,
        )
      }
      val tabLeft = cumulativeShift + if (renderDivider) 3 else 0
      // When computeTabLayout returns null, the config's own width, height, spacing, sizeMode and
      // alignment fields supply the icon and label placement. The icon is centered in the 44-pixel
      // height, plus minWidth. The label top is centerOffset(44) = 7, plus padding.
      renderTabItem(
        key = tabKey,
        left = tabLeft,
        top = 0,
        width = config.fontSize,
        onClick = config.hover,
        selected = config.bold,
        enabled = config.enabled,
        spec = context.createSpec("section-tabs.${config.title}", ComponentKind.SegmentedTab),
        scale = context.scale,
        zIndex = baseZIndex + 2,
        height = tabHeight,
        labelText = TextValue.literal(config.subtitle),
        textStyle = TextStyle.Button,
        iconPath = config.hint,
        iconOnly = config.wrap,
        iconSize = config.maxLines,
        iconColors = tabIconStyle(config, context.settings, config.startInset),
        iconLeft = if (layoutMetrics != null) layoutMetrics.iconLeft else config.width,
        iconTop = computeCenterOffset(tabHeight, config.maxLines) + config.minWidth,
        labelLeft = if (layoutMetrics != null) layoutMetrics.labelLeft else config.height,
        labelTop = centerOffset(tabHeight) + config.padding,
        labelRightInset = if (layoutMetrics != null) layoutMetrics.labelRightInset else config.spacing,
        labelOverflow = if (layoutMetrics != null) Overflow.Default else config.sizeMode,
        labelAlignment = if (layoutMetrics != null) Alignment.Start else config.alignment,
        labelColors = tabIconStyle(config, context.settings, config.endInset),
        buttonStyle = if (config.bold) config.primaryStyle else config.secondaryStyle,
        selectedButtonStyle = config.primaryStyle,
        trailingGap = if (isLast) 0 else 3,
        settings = context.settings,
      )
      // A tooltip is added only for a non-blank prefix, anchored to the tab's key and horizontal
      // span.
      config.prefix?.takeIf { it.isNotBlank() }?.let { text ->
        renderTooltipText(
          key = "$tabKey-tooltip",
          text = text,
          anchorKey = tabKey,
          left = tabLeft,
          width = config.fontSize,
          context = context,
          title = config.title,
          sectionWidth = sectionWidth,
          scale = context.scale,
          zIndex = baseZIndex + 20,
        )
      }
      // The advance must match the divider decision above, or later tabs would drift by 3 pixels.
      cumulativeShift += config.fontSize + if (renderDivider) 3 else 0
    }
  }
}

/**
 * Render a section header: a background panel with the title inset by [horizontalInset] on both
 * sides.
 */
fun ComponentScope.renderSectionHeader(
  key: String,
  title: String,
  context: ComponentContext,
  sectionWidth: Int,
  baseZIndex: Int = 10,
  horizontalInset: Int = 12,
  layout: BoundsBuilder.() -> Unit = {},
) {
  node(key) {
    bounds(layout)
    style {
      background = TextValue.literal(Color.Transparent)
      setPadding(baseZIndex)
    }
    card { applyTo(context.createSpec("section-header", ComponentKind.Shell), ComponentKind.Shell) }

    // The background panel always spans the full section width at the fixed 54-pixel height from
    // renderIconButton.
    renderIconButton(
      key = "$key-background",
      left = 0,
      top = 0,
      buttonWidth = sectionWidth,
      context = context.createSpec("section-header.background", ComponentKind.Shell),
      scale = context.scale,
      zIndex = baseZIndex,
    )

    label("$key-title") {
      setText(TextValue.literal(title))
      bounds {
        left = dimension(horizontalInset, context.scale)
        top = dimension(0, context.scale)
        // The inset is taken from both sides, so sectionWidth 300 with inset 12 leaves a 276-pixel
        // title.
        width = dimension(sectionWidth - horizontalInset * 2, context.scale)
        height = dimension(54, context.scale)
      }
      style {
        borderColor = TextValue.literal(theme.surface)
        setPadding(baseZIndex + 2)
      }
      card {
        applyTo(context.createSpec("section-header.title"), textStyle = TextStyle.Button)
        alignment = Alignment.Start
        overflow = Overflow.Default
        verticalAlign = VerticalAlignment.Center
        // The label takes its colors from metaTextStyle of the current theme: surface fill with
        // the TextMeta text color.
        outline = metaTextStyle(theme)
      }
    }
  }
}

/**
 * Nav styles get no extra label padding in computeTabLayout.
 */
fun isNavStyle(style: ButtonStyle): Boolean =
  style == ButtonStyle.Nav ||
    style == ButtonStyle.NavPrimary ||
    style == ButtonStyle.NavStore ||
    style == ButtonStyle.NavDanger ||
    style == ButtonStyle.NavMcpvpDanger ||
    style == ButtonStyle.NavSuccess

/**
 * Integer halves round down, so 44 and 24 give 10; content taller than the container gives 0
 * rather than a negative offset.
 */
fun computeCenterOffset(containerHeight: Int, contentHeight: Int): Int =
  ((containerHeight - contentHeight) / 2).coerceAtLeast(0)

/**
 * Render a plain shell panel.
 */
fun ComponentScope.renderIconButton(
  key: String,
  left: Int,
  top: Int = 0,
  buttonWidth: Int,
  context: ComponentProps,
  scale: Float,
  zIndex: Int,
  settings: RenderSettings = RenderSettings.default,
) {
  // The panel height is always 54 scaled pixels, whatever the caller's layout.
  item(key) {
    bounds {
      this.left = dimension(left, scale)
      this.top = dimension(top, scale)
      this.width = dimension(buttonWidth, scale)
      this.height = dimension(54, scale)
    }
    style {
      setPadding(zIndex)
    }
    card { applyTo(context, ComponentKind.Shell) }
  }
}

/**
 * Render the narrow vertical divider placed before a tab.
 */
fun ComponentScope.renderToggleIcon(
  key: String,
  left: Int,
  top: Int = 0,
  shown: TextValue<Boolean> = TextValue.literal(true),
  context: ComponentProps,
  scale: Float,
  zIndex: Int,
  settings: RenderSettings = RenderSettings.default,
) {
  // The bar is 3 pixels wide and 48 tall and starts 3 pixels below top, in the theme's base color.
  node(key) {
    setVisible(TextValue.literal(false))
    bounds {
      this.left = dimension(left, scale)
      this.top = dimension(top + 3, scale)
      this.width = dimension(3, scale)
      this.height = dimension(48, scale)
    }
    style {
      background = TextValue.literal(theme.getBaseColor())
      setPadding(zIndex)
    }
    card { applyTo(context, ComponentKind.Shell) }
  }
}

/**
 * Render a tab button with an optional icon and label. Brand colors of the active button style
 * take precedence over [iconColors] and [labelColors].
 */
fun ComponentScope.renderTabItem(
  key: String,
  left: Int,
  top: Int = 0,
  width: Int,
  onClick: ClickAction?,
  selected: Boolean,
  enabled: Boolean,
  visible: TextValue<Boolean> = TextValue.literal(true),
  spec: ComponentProps,
  scale: Float,
  zIndex: Int,
  height: Int = 54,
  labelText: TextValue<String>? = null,
  textStyle: TextStyle = TextStyle.Button,
  iconPath: String? = null,
  iconOnly: Boolean = false,
  iconSize: Int = 24,
  iconColors: BorderStyle? = null,
  iconLeft: Int? = null,
  iconTop: Int = computeCenterOffset(height, iconSize),
  labelLeft: Int = 0,
  labelHeight: Int = clampTabHeight(height),
  labelTop: Int = centerOffset(height, labelHeight),
  labelRightInset: Int = 0,
  labelOverflow: Overflow = Overflow.Default,
  labelAlignment: Alignment = Alignment.Center,
  labelColors: BorderStyle? = metaTextStyle(theme),
  buttonStyle: ButtonStyle = ButtonStyle.Nav,
  selectedButtonStyle: ButtonStyle = if (buttonStyle == ButtonStyle.Nav) ButtonStyle.NavPrimary else buttonStyle,
  buttonStyleOverride: ButtonStyle? = null,
  outlineColor: Color? = null,
  outlineWidth: Float = 0.1f,
  leadingGap: Int = 3,
  trailingGap: Int = 3,
  settings: RenderSettings = RenderSettings.default,
) {
  // The brand color comes from the style that matches the selection state, and it is null when the
  // palette has no component styles or no entry for that style.
  val palette = settings.palette
  val brandColor = palette.componentStyles
    ?.styleFor(if (selected) selectedButtonStyle else buttonStyle, if (settings.isMcpvpTheme) Brand.Mcpvp else Brand.Dawn)
    ?.color
  content(key) {
    setText(labelText ?: TextValue.literal(""))
    setPrimary(buttonStyle)
    setSecondary(selectedButtonStyle)
    // An explicit override beats the state-based choice.
    setFallback(buttonStyleOverride ?: if (selected) selectedButtonStyle else buttonStyle)
    setArrangement(ButtonArrangement.Normal)
    setSelected(TextValue.literal(selected))
    setEnabled(TextValue.literal(enabled))
    setVisible(visible)
    // Disabled tabs keep their click action out of the component entirely.
    setOnClick(if (enabled) onClick else null)
    bounds {
      this.left = dimension(left, scale)
      this.top = dimension(top, scale)
      this.width = dimension(width, scale)
      this.height = dimension(height, scale)
    }
    style {
      borderColor = TextValue.literal(Color.Transparent)
      setPadding(zIndex)
      outlineColor?.let { setBorder(it, outlineWidth) }
    }
    card { applyTo(spec, ComponentKind.Button, textStyle) }
    if (iconPath != null) {
      // The icon color is picked in order: brand color, then iconColors, then the gems style for
      // selected tabs or the primary text style otherwise.
      val iconStyle = if (brandColor != null) BorderStyle(brandColor, brandColor) else iconColors ?: if (selected) gemsButtonStyle(theme) else primaryTextStyle(theme)
      icon("$key-icon") {
        setImage(TextValue.literal(iconPath))
        bounds {
          // Without an explicit left, the icon's horizontal position is left to autoDimension.
          this.left = iconLeft?.let { dimension(it, scale) } ?: autoDimension()
          this.top = dimension(iconTop, scale)
          this.width = dimension(iconSize, scale)
          this.height = dimension(iconSize, scale)
        }
        style {
          borderColor = TextValue.literal(theme.surface)
          fit = ImageFit.Contain
          setPadding(zIndex + 1)
        }
        card {
          applyTo(spec.withPathPrefix("icon", ComponentKind.IconButton, iconPath), ComponentKind.IconButton)
          this.iconColors = iconStyle
        }
      }
    }
    // Icon-only tabs and tabs without text get no label node.
    if (!iconOnly && labelText != null) {
      // The default meta style is dropped on plain nav buttons so they use the state-based colors.
      val resolvedColors = if (labelColors != null) {
        labelColors.takeUnless {
          it == metaTextStyle(Theme.default) && (buttonStyle == ButtonStyle.Nav || buttonStyle == ButtonStyle.NavPrimary)
        } ?: if (!enabled) null else if (selected) metaTextStyle(theme) else primaryTextStyle(theme)
      } else {
        // With no label colors given, disabled tabs get none, selected tabs get the meta style and
        // the rest get the primary text style.
        if (!enabled) null else if (selected) metaTextStyle(theme) else primaryTextStyle(theme)
      }
      label("$key-label") {
        setText(labelText)
        bounds {
          this.left = dimension(labelLeft, scale)
          this.top = dimension(labelTop, scale)
          // The label spans what remains between labelLeft and the right inset; in the
          // computeTabLayout example that is 100 - 45 - 13 = 42.
          this.width = dimension(width - labelLeft - labelRightInset, scale)
          this.height = dimension(labelHeight, scale)
        }
        style {
          // The color follows state: muted when disabled, surface when selected, secondary text
          // otherwise.
          borderColor = TextValue.literal(if (!enabled) theme.mutedColor() else if (selected) theme.surface else theme.getSecondaryTextColor())
          textColor = TextValue.literal(theme.surface)
          setPadding(zIndex + 2)
        }
        card {
          applyTo(spec.withPathPrefix("label"), textStyle = TextStyle.Button)
          alignment = labelAlignment
          overflow = labelOverflow
          lineHeight = 24f * scale
          verticalAlign = VerticalAlignment.Center
          // A brand color from the palette overrides the resolved colors, just as it does for the
          // icon.
          outline = if (brandColor != null) BorderStyle(brandColor, brandColor) else resolvedColors
          // The label is emphasized only when colors were resolved and the tab is selected or uses
          // gemsTabStyle.
          emphasized = resolvedColors != null && (selected || labelColors == gemsTabStyle)
        }
      }
    }
  }
}

/**
 * Render the tooltip of a tab, anchored to the tab's area and kept within the section width.
 */
private fun ComponentScope.renderTooltipText(
  key: String,
  text: String,
  anchorKey: String,
  left: Int,
  width: Int,
  context: ComponentContext,
  title: String,
  sectionWidth: Int,
  scale: Float,
  zIndex: Int,
) {
  // The anchor covers the tab's 54-pixel-high area, and the bounds run from 0 to sectionWidth.
  renderTooltip(
    key,
    text,
    anchorKey = anchorKey,
    anchor = Rect(left, 0, width, 54),
    bounds = TooltipBounds(0, sectionWidth),
    spec = context.createSpec("section-tabs.$title.tooltip", ComponentKind.Tooltip),
    scale = scale,
    settings = context.settings,
    zIndex = zIndex,
  )
}
