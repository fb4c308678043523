/*
 * Builds a desktop-style title bar from a TitleBar model: a background shell, a divider, an
 * optional right rail band, a drag zone, an optional brand image and title, a theme-status chip, a
 * live indicator, and a row of fixed-size square controls packed from the right edge. The window
 * controls come first, sorted by action and then reversed, so Close sits rightmost. Optional
 * controls take the next slots to the left. computeLayout fits the chip and live indicator between
 * the title and the space the controls, the return button and the rail leave free, shrinking their
 * labels when the row is too wide. Every child key starts with the bar's key, and all z-indices
 * are offsets from model.buttonWidth.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Animation
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonArrangement
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.Stage
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

// Icon sets drawn on a pixel grid; their icons are snapped to whole multiples of 12 px.
private val pixelThemes = setOf("classic", "pixelarticons")
  /**
   * Control slot `index` counted from the right edge: 42 px in from the right, then 40 px per
   * step, each 32x32 and vertically centred. Example: width 1000, height 40 gives x 958, y 4 for
   * index 0 and x 918 for index 1.
   */
  fun controlRect(width: Int, height: Int, index: Int): Bounds = Bounds(width - 26 - index * 40 - 16, (height - 32) / 2, 32, 32)
  /**
   * The notifications control takes the first slot after all window controls, so its index equals
   * the window-control count. It returns null when there is no navItem.
   */
  fun notificationsRect(model: TitleBar): Bounds? = if (model.navItem != null) controlRect(model.width, model.height, sortWindowControls(model.items).size) else null
  /**
   * The theme customizer's slot index is the window-control count plus one for each of navItem and
   * menu that is present.
   */
  fun themeCustomizerRect(model: TitleBar): Bounds? = if (model.toolbar != null) controlRect(model.width, model.height, sortWindowControls(model.items).size + (if (model.navItem != null) 1 else 0) + (if (model.menu != null) 1 else 0)) else null
  /**
   * The reports slot index also counts the toolbar, so it sits left of the theme customizer when
   * both are present.
   */
  fun reportsRect(model: TitleBar): Bounds? = if (model.iconSpec != null) controlRect(model.width, model.height, sortWindowControls(model.items).size + (if (model.navItem != null) 1 else 0) + (if (model.menu != null) 1 else 0) + (if (model.toolbar != null) 1 else 0)) else null
  /**
   * The giveaways slot index adds up the window controls, navItem, menu, toolbar and iconSpec, so
   * it sits left of reports.
   */
  fun giveawaysRect(model: TitleBar): Bounds? = if (model.hint != null) controlRect(model.width, model.height, sortWindowControls(model.items).size + (if (model.navItem != null) 1 else 0) + (if (model.menu != null) 1 else 0) + (if (model.toolbar != null) 1 else 0) + (if (model.iconSpec != null) 1 else 0)) else null
  /**
   * Orders window controls Minimize, Maximize, Settings, Close by mapping each action to a rank.
   * sortedWith is stable, so items with the same action keep their input order. The result is a
   * new list and the input is not changed.
   */
  fun sortWindowControls(items: List<gg.telvavio.ui.components.TitleBarItem>): List<gg.telvavio.ui.components.TitleBarItem> = items.sortedWith(
    Comparator { a: gg.telvavio.ui.components.TitleBarItem, b: gg.telvavio.ui.components.TitleBarItem -> compareValues(when (a.action) {
      gg.telvavio.ui.components.WindowAction.Minimize -> 0
      gg.telvavio.ui.components.WindowAction.Maximize -> 1
      gg.telvavio.ui.components.WindowAction.Settings -> 2
      gg.telvavio.ui.components.WindowAction.Close -> 3
    }, when (b.action) {
      gg.telvavio.ui.components.WindowAction.Minimize -> 0
      gg.telvavio.ui.components.WindowAction.Maximize -> 1
      gg.telvavio.ui.components.WindowAction.Settings -> 2
      gg.telvavio.ui.components.WindowAction.Close -> 3
    }) }
  )
  /**
   * Entry point. It draws one box under `key` and hands all child construction to
   * configureTitleBar. By default, configure is ignoreConfig, which sets no bounds on the root
   * box. Left-side children get props with the WorkspaceBrand variant and right-side controls get
   * the WindowControls variant. Everything else inherits the caller's props.
   */
  fun ComponentScope.renderTitleBar(key: String, model: TitleBar, props: ComponentProps = ComponentProps(layer = ComponentKind2.Chrome, variant = Stage.TitleBar, widget = ComponentKind.Shell), configure: (BoundsBuilder) -> Unit = { ignoreConfig(it) }) {
    val scale = model.scale
    val desiredButtonWidth = model.buttonWidth
    val totalWidth = model.width
    // This is the theme's railStart, used as an x position. The right rail band starts here when
    // the bar is wider, and computeLayout keeps the chip and live labels left of it.
    val barHeight = model.theme.layout.railStart
    val windowItems = sortWindowControls(model.items)
    val childWorkspaceProps = props.copy(variant = Stage.WorkspaceBrand)
    val childWindowProps = props.copy(variant = Stage.WindowControls)
    box(key) {
      configureTitleBar(configure, key, totalWidth, barHeight, model, windowItems, desiredButtonWidth, props, scale, model.height, childWorkspaceProps, childWindowProps, it)
    }
  }
  /**
   * Returns the x where the leftmost right-side control begins, which is the right limit for
   * left-side content. It counts the window controls and each optional control that is present.
   * With none it leaves a 12 px margin. Example: width 1000 and three controls gives the x of
   * index 2, which is 1000 - 42 - 80 = 878.
   */
  private fun contentWidth(model: TitleBar): Int {
    val actionCount = sortWindowControls(model.items).size + (if (model.navItem != null) 1 else 0) + (if (model.menu != null) 1 else 0) + (if (model.toolbar != null) 1 else 0) + (if (model.iconSpec != null) 1 else 0) + (if (model.hint != null) 1 else 0)
    if (actionCount == 0) return model.width - 12
    return controlRect(model.width, model.height, actionCount - 1).x
  }
  /**
   * Width of the return button: the space left after the rail start, with 12 px margins on both
   * sides, clamped to 120..170. Example: contentWidth 878 and railStart 600 gives 254, which is
   * clamped to 170.
   */
  private fun sidebarWidth(model: TitleBar): Int = (contentWidth(model) - 12 - model.theme.layout.railStart - 12).coerceIn(120, 170)
  /**
   * Lays out the tab chip and the footer live indicator left to right after the title. It then
   * takes back any overflow in a fixed order. First the footer label shrinks to 40, then the tab
   * name to 56, then the footer label to 0, then the tab name to 0. Each Slot records its start,
   * total width, label width, and whether the label was narrowed.
   */
  internal fun computeLayout(model: TitleBar): BarLayout {
    // The title text starts 46 px past the leading inset, after the 20 px brand mark that is drawn
    // at +16.
    val leadingInset = model.leadingInset + 46
    // Left-side content begins after the title, which is measured and capped at 260. With a blank
    // title it begins where the title would have started.
    val workbenchX = if (model.title.isBlank()) leadingInset else leadingInset + TextMeasurer.measureStyled(model.title, TextStyle.Meta).coerceAtMost(260)
    val barHeight = model.theme.layout.railStart
    val navTotalWidth = contentWidth(model)
    // The right limit starts as the leftmost control's x. It is reduced to railStart when a rail
    // band is drawn, and to the return button's left edge when a logo exists.
    var safeAreaRight = navTotalWidth
    if (model.width > barHeight) {
      safeAreaRight = safeAreaRight.coerceAtMost(barHeight)
    }
    if (model.logo != null) {
      safeAreaRight = safeAreaRight.coerceAtMost(navTotalWidth - 12 - sidebarWidth(model))
    }
    // 14 px is kept clear before the right limit. This value is also returned as the layout's
    // available width.
    val relativeAvailable = safeAreaRight - 14
    val tab = model.tabItem
    val footer = model.footer
    // Unshrunk label widths come from the bold and medium text measures at the model scale. Each
    // is 0 when its item is absent.
    var nameWidth = if (tab != null) measureBoldText(tab.name, model.scale) else 0
    var footerLabelWidth = if (footer != null) measureMediumText(footer.title, model.scale) else 0
    // The fixed padding around the labels does not shrink. The chip adds 18 for an icon when it
    // has a subtitle, and the live item adds 15 when dismissible and 20 for its dismiss button.
    var statusSlot = if (tab != null) themeStatusWidth(tab) else 0
    var liveSlot = if (footer != null) liveWidth(footer) else 0
    val themeStart = workbenchX + 10
    // The live indicator is separated from the chip by 6 px, or by 14 px from the title when there
    // is no chip.
    val gap = if (tab != null) 6 else 14
    // Label widths that are shrunk while the row is wider than the available space.
    var preliminaryStackSlot = nameWidth
    var footerLabelSlot = footerLabelWidth
    // Overflow is the row's right end minus the available width, so a positive value means the row
    // does not fit. Example: workbenchX 146 (chip starting at 156), status 18, name 80, gap 6,
    // live 55 (dismissible with a dismiss icon) and footer label 60 end at 375. Against 300
    // available, the overflow is 75.
    var safeWidth = (
      (if (tab != null) themeStart + statusSlot + preliminaryStackSlot else workbenchX) +
        (if (footer != null) gap + liveSlot + footerLabelSlot else 0)
      ) - relativeAvailable
    // Continuing the example: the footer label gives up 20 (60 down to 40), the name gives up 24
    // (80 down to 56), and then the footer label gives up the last 31, ending at 9. The overflow
    // reaches 0, so the final pass takes nothing.
    if (safeWidth > 0 && footer != null) {
      val reduction = consumeShrink(safeWidth, footerLabelSlot, 40)
      safeWidth -= reduction
      footerLabelSlot -= reduction
    }
    if (safeWidth > 0 && tab != null) {
      val reduction = consumeShrink(safeWidth, preliminaryStackSlot, 56)
      safeWidth -= reduction
      preliminaryStackSlot -= reduction
    }
    if (safeWidth > 0 && footer != null) {
      val reduction = consumeShrink(safeWidth, footerLabelSlot, 0)
      safeWidth -= reduction
      footerLabelSlot -= reduction
    }
    if (safeWidth > 0 && tab != null) {
      val reduction = consumeShrink(safeWidth, preliminaryStackSlot, 0)
      safeWidth -= reduction
      preliminaryStackSlot -= reduction
    }
    // The chip's total width is its padding plus the fitted name, and shrink is set when the name
    // was cut. In the example the result is Slot(156, 74, 56, true).
    val themeSlot = if (tab != null) Slot(themeStart, statusSlot + preliminaryStackSlot, preliminaryStackSlot, preliminaryStackSlot < nameWidth) else null
    // The live slot starts one gap after the chip's end (x plus total width), or after workbenchX
    // when there is no chip. Its width is itemWidth without the 20 px dismiss allowance, so the
    // dismiss button fits into the space counted in the overflow sum. In the example, x is 236 and
    // the width is 10 + 15 + 9 + 10 = 44.
    val bodyX = if (footer != null) Slot(((if (themeSlot != null) themeSlot.x + themeSlot.y else workbenchX) + gap), itemWidth(footer.dismissible, footerLabelSlot), footerLabelSlot, footerLabelSlot < footerLabelWidth) else null
    return BarLayout(themeSlot, bodyX, relativeAvailable)
  }
  // Part of the overflow a label can give up without going below its minimum width.
  private fun consumeShrink(overflow: Int, current: Int, minimum: Int): Int = minOf(overflow, (current - minimum).coerceAtLeast(0))
  /**
   * Picks the icon key for a window action from the style assets. A null result makes the button
   * show item.label as text instead.
   */
  private fun windowLabel(item: gg.telvavio.ui.components.TitleBarItem, assets: gg.telvavio.ui.components.TopBarAssets): String? = when (item.action) {
    gg.telvavio.ui.components.WindowAction.Minimize -> assets.minimizeIcon
    gg.telvavio.ui.components.WindowAction.Maximize -> assets.maximizeIcon
    gg.telvavio.ui.components.WindowAction.Settings -> assets.gearIcon
    gg.telvavio.ui.components.WindowAction.Close -> assets.closeIcon
  }
  /**
   * The notifications control is a renderButton with both badge flags off, so a positive order is
   * shown as a numeric pill inside the button.
   */
  private fun renderNotifications(scope: ComponentScope, key: String, item: gg.telvavio.ui.components.NavItem2, bounds: Bounds, barHeight: Int, model: TitleBar, props: ComponentProps, zBase: Int) {
    renderButton(scope, "${key}-notifications", item.name, item.tint, item.selected, item.iconKey, item.order, false, false, "notifications", bounds, barHeight, model, props, zBase)
  }
  /**
   * Draws one right-side toggle control and its tooltip. The two booleans choose how tooltipKey is
   * shown as a badge. When count is set, configureToggleButton draws a small dot. When name is
   * set, this method draws a numeric pill on the parent scope. When neither is set,
   * configureToggleButton draws the pill inside the button. A tooltipKey of 0 or less shows no
   * badge.
   */
  private fun renderButton(scope: ComponentScope, key: String, id: String, icon: Icon2, selected: Boolean, iconKey: String, tooltipKey: Int, count: Boolean, name: Boolean, label: String, bounds: Bounds, barHeight: Int, model: TitleBar, props: ComponentProps, zBase: Int) {
    val scale = model.scale
    scope.button(key) {
      configureToggleButton(selected, icon, key, tooltipKey, count, name, bounds, scale, zBase, props, label, id, iconKey, it)
    }
    // Only the name mode reaches this block, and configureToggleButton then skips its own pill, so
    // the badge is drawn once.
    if (name && tooltipKey > 0) {
      // Counts above 99 are shown as "99+". The pill is 14 px wide for one character and 5 px
      // wider per extra character, so "42" gives 19 and "99+" gives 24.
      val badge = if (tooltipKey > 99) "99+" else tooltipKey.toString()
      val badgeWidth = 14 + (badge.length - 1) * 5
      // The badge fill and text colours come from pickContrastPair, checked against the palette
      // background. On dark palettes the text starts from white, otherwise from the palette's
      // badgeText.
      val (fill, text) = scope.theme.pickContrastPair(scope.palette.badge, if (scope.palette.isDark) Color.white else scope.palette.badgeText, scope.palette.background)
      // This overlay sits on the parent scope rather than inside the button, so its position adds
      // bounds.x to place it at the button's top-right corner. Clicks on it call the same handler
      // as the button.
      scope.overlay("${key}-badge") { badgeRoot ->
        badgeRoot.onClick(icon)
        badgeRoot.bounds { builder ->
          builder.x(dimension(bounds.x + bounds.width - badgeWidth - 1, scale))
          builder.y(dimension(bounds.y + 1, scale))
          builder.width(dimension(badgeWidth, scale))
          builder.height(dimension(14, scale))
        }
        badgeRoot.style { root ->
          root.background(TextValue.literal(Color.transparent))
          root.zIndex(zBase + 5)
        }
        badgeRoot.appearance { rootStyle ->
          rootStyle.applyTo(props.withPathPrefix("${label}.badge", ComponentKind.Badge), ComponentKind.Badge, TextStyle.Meta)
          rootStyle.accessibilityLabel(badge)
        }
        badgeRoot.text("${key}-badge-count") { countLabel ->
          countLabel.label(TextValue.literal(badge))
          countLabel.bounds { builder ->
            builder.width(dimension(badgeWidth, scale))
            builder.height(dimension(14, scale))
          }
          countLabel.style { extent ->
            extent.foreground(TextValue.literal(text))
            extent.zIndex(zBase + 6)
          }
          countLabel.appearance { countStyle ->
            countStyle.applyTo(props.withPathPrefix("${label}.badge.count"), textStyle = TextStyle.Meta)
            countStyle.horizontalAlign(Alignment.Center)
            countStyle.verticalAlign(Alignment2.Center)
            countStyle.fontSize(10f * scale)
            countStyle.shadow(false)
            countStyle.fillBackground(true)
            countStyle.backgroundColor(fill)
            countStyle.backgroundRadius(14 * scale / 2f)
          }
        }
      }
    }
    // Each control gets a tooltip anchored to its own rectangle, 20 levels above the z base, with
    // its props under the "<label>.tooltip" path.
    scope.renderTooltip("${key}-tooltip", id, anchorKey = key, anchor = Rect(bounds.x, bounds.y, bounds.width, bounds.height), placement = TooltipPlacement(0, barHeight), props = props.withPathPrefix("${label}.tooltip", ComponentKind.Tooltip), scale = scale, theme = model.theme, zIndex = zBase + 20)
  }
  /**
   * Item width is 10 px of padding on each side plus 15 px when dismissible, plus the label.
   * Example: dismissible with a 30 px label gives 65.
   */
  private fun itemWidth(dismissible: Boolean, label: Int): Int = 10 + (if (dismissible) 15 else 0) + label + 10
  /**
   * Fixed part of the live indicator: its padding, plus 20 for the dismiss button when dismissIcon
   * is set. Example: dismissible with an icon gives 35 + 20 = 55.
   */
  private fun liveWidth(item: gg.telvavio.ui.components.TitleBarStatus): Int = itemWidth(item.dismissible, 0) + (if (item.dismissIcon != null) 20 else 0)
  /**
   * Measures the footer title with measureWrappedWidth at 13 pt medium weight and the given
   * scale. computeLayout treats the result as a width.
   */
  fun measureMediumText(text: String, scale: Float): Int = measureWrappedWidth(text, 13f, FontWeight.Medium, scale)
  /**
   * Draws the live body button, then a dismiss button right after the body slot and its tooltip,
   * but only when dismissIcon is set.
   */
  private fun renderLiveIndicator(scope: ComponentScope, key: String, item: gg.telvavio.ui.components.TitleBarStatus, slot: Slot, x: Int, barHeight: Int, scale: Float, zBase: Int, props: ComponentProps, closeIcon: String?, theme: Theme) {
    val slotX = slot.x
    val slotWidth = slot.y
    // These two values are passed positionally into configureLiveBody's height and dotSize
    // parameters. The body is therefore 24 tall and the dot is 8 px.
    val dotSize = 24
    val dotInset = 8
    // A dismissible item uses the live colours for its label and hover. Otherwise it uses the
    // muted and primary text colours.
    val dotFill = if (item.dismissible) scope.palette.live else scope.palette.textMuted
    val dotFrame = if (item.dismissible) scope.palette.liveHover else scope.palette.textPrimary
    scope.button(key) {
      configureLiveBody(item, dotSize, dotInset, key, slot, slotX, scale, x, slotWidth, zBase, props, dotFill, dotFrame, it)
    }
    // With no dismissIcon the method returns here, so no dismiss button or tooltip is created.
    val dismissAction = item.dismissIcon ?: return
    val size = 20
    // The dismiss button starts where the body slot ends (slot x plus total width), which is
    // inside the 20 px that liveWidth reserved.
    val dismissLabel = slotX + slotWidth
    val y = (x - size) / 2
    val label = "${key}-dismiss"
    scope.button(label) {
      configureLiveDismiss(closeIcon, dismissAction, label, dismissLabel, scale, y, size, zBase, props, item, it)
    }
    scope.renderTooltip("${label}-tooltip", item.dismissLabel, anchorKey = label, anchor = Rect(dismissLabel, y, size, size), placement = TooltipPlacement(0, barHeight), props = props.withPathPrefix("live.dismiss.tooltip", ComponentKind.Tooltip), scale = scale, theme = theme, zIndex = zBase + 20)
  }
  /**
   * Measures the tab name with measureWrappedWidth at 12 pt bold and the given scale.
   */
  fun measureBoldText(text: String, scale: Float): Int = measureWrappedWidth(text, 12f, FontWeight.Bold, scale)
  /**
   * Icon size for the theme chip. Normal icon sets always get 12. Pixel sets get a size that lands
   * on a whole multiple of 12 device pixels: round(scale), at least 1, times 12, divided by scale.
   * Example: scale 1.5 gives 24 / 1.5 = 16 logical (24 px), and scale 1.25 gives 12 / 1.25 = 9.6
   * logical (12 px).
   */
  private fun themeFontSize(theme: Theme, scale: Float): Float {
    // A theme with no icons or icon set yields a null name, which is not in the set, so it falls
    // back to 12.
    if (!pixelThemes.contains(theme.icons?.iconSet?.name)) return 12f
    // The scale is floored at 0.01 so the division below cannot be by zero or a negative number.
    val safeScale = scale.coerceAtLeast(0.01f)
    return kotlin.math.round(12 * safeScale / 12f).coerceAtLeast(1f) * 12f / safeScale
  }
  /**
   * Chip width without the label: 9 px on each side, plus an 18 px icon column when subtitle is
   * set.
   */
  private fun themeStatusWidth(item: gg.telvavio.ui.components.TabItem): Int = 9 + (if (item.subtitle != null) 18 else 0) + 9
  /**
   * Draws the theme chip 22 px tall. It gets a tooltip only when the description is not blank.
   */
  private fun renderThemeStatus(scope: ComponentScope, key: String, item: gg.telvavio.ui.components.TabItem, slot: Slot, x: Int, barHeight: Int, scale: Float, zBase: Int, props: ComponentProps, theme: Theme) {
    val tabLabel = 22
    val y = (x - tabLabel) / 2
    // This is the label's x inside the chip. It is passed into configureThemeStatusButton's
    // labelX, so the label follows the 9 px lead and the icon column.
    val width = 9 + (if (item.subtitle != null) 18 else 0)
    scope.button(key) {
      configureThemeStatusButton(item, item.subtitle, key, slot, scale, y, tabLabel, zBase, props, theme, width, it)
    }
    if (item.description.isNotBlank()) {
      scope.renderTooltip("${key}-tooltip", item.description, anchorKey = key, anchor = Rect(slot.x, y, slot.y, tabLabel), placement = TooltipPlacement(0, barHeight), props = props.withPathPrefix("theme-status.tooltip", ComponentKind.Tooltip), scale = scale, theme = theme, zIndex = zBase + 20)
    }
  }

  /**
   * Default bounds callback. It leaves the builder untouched.
   */
  private fun ignoreConfig(builder: BoundsBuilder) = Unit

  /**
   * Builds every child of the title bar in drawing order: the shell style, the bottom rule, the
   * rail band, the drag zone and the brand. After those come the chip and live indicator from
   * computeLayout, the window controls from the right, the optional controls, and the return
   * button. Z-indices rise from model.buttonWidth: +1 for the bands, +2 for the brand, +3 and +4
   * for buttons and icons, +5 and +6 for badges, and +20 for tooltips.
   */
  private fun configureTitleBar(
    configure: (BoundsBuilder) -> Unit,
    key: String,
    totalWidth: Int,
    barHeight: Int,
    model: TitleBar,
    windowItems: List<gg.telvavio.ui.components.TitleBarItem>,
    desiredButtonWidth: Int,
    props: ComponentProps,
    scale: Float,
    h: Int,
    childWorkspaceProps: ComponentProps,
    childWindowProps: ComponentProps,
    scope: ComponentScope,
  ) {
    scope.bounds(configure)
    scope.style { builder ->
      builder.background(TextValue.literal(builder.palette.titleBar))
      builder.zIndex(desiredButtonWidth)
    }

    scope.appearance { builder -> builder.applyTo(props, ComponentKind.Shell) }

    // A 1 px divider along the bottom edge, spanning the full width.
    scope.box("${key}-bottom-rule") { bottomRule ->
      bottomRule.bounds { builder ->
        builder.x(dimension(0, scale))
        builder.y(dimension(h - 1, scale))
        builder.width(dimension(totalWidth, scale))
        builder.height(dimension(1, scale))
      }
      bottomRule.style { rule ->
        rule.background(TextValue.literal(rule.palette.divider))
        rule.zIndex(desiredButtonWidth + 1)
      }
      bottomRule.appearance { ruleStyle ->
        ruleStyle.applyTo(props.withPathPrefix("bottom-rule", ComponentKind.Shell), ComponentKind.Shell)
      }
    }

    // The transparent rail band covers from railStart to the right edge, full height. Its key is
    // the bar's key followed by model.subtitle when one is set.
    if (totalWidth > barHeight) {
      val railKey = model.subtitle?.let { "${key}-$it" } ?: "${key}-right-rail-band"
      scope.box(railKey) { rightRail ->
        rightRail.bounds { builder ->
          builder.x(dimension(barHeight, scale))
          builder.y(dimension(0, scale))
          builder.width(dimension(totalWidth - barHeight, scale))
          builder.height(dimension(h, scale))
        }
        rightRail.style { rail ->
          rail.background(TextValue.literal(Color.transparent))
          rail.zIndex(desiredButtonWidth + 1)
        }
        rightRail.appearance { railStyle ->
          railStyle.applyTo(props.copy(variant = Stage.RightRail).withPathPrefix("right-rail-band", ComponentKind.Shell), ComponentKind.Shell)
        }
      }
    }

    // A transparent full-size box drawn above the rule and band, under the brand and controls.
    scope.box("${key}-drag-zone") { dragZone ->
      dragZone.bounds { builder ->
        builder.x(dimension(0, scale))
        builder.y(dimension(0, scale))
        builder.width(dimension(totalWidth, scale))
        builder.height(dimension(h, scale))
      }
      dragZone.style { dragZoneText ->
        dragZoneText.background(TextValue.literal(Color.transparent))
        dragZoneText.zIndex(desiredButtonWidth + 1)
      }
      dragZone.appearance { dragZoneStyle ->
        dragZoneStyle.applyTo(props.withPathPrefix("drag-zone", ComponentKind.Shell), ComponentKind.Shell)
      }
    }
    // The brand image is 20x20 at leadingInset + 16, y 9. It is not interactive.
    val logoKey = model.style.dawnLogo
    if (logoKey != null) {
      scope.image("${key}-brand-mark") { icon ->
        icon.source(TextValue.literal(logoKey))
        icon.bounds { builder ->
          builder.x(dimension(model.leadingInset + 16, scale))
          builder.y(dimension(9, scale))
          builder.width(dimension(20, scale))
          builder.height(dimension(20, scale))
        }
        icon.style { extent ->
          extent.opacity(TextValue.literal(1f))
          extent.fit(ImageFit.Contain)
          extent.zIndex(desiredButtonWidth + 2)
        }
        icon.appearance { iconStyle ->
          iconStyle.applyTo(childWorkspaceProps.withPathPrefix("brand-mark", ComponentKind.Shell, logoKey), ComponentKind.Shell)
          iconStyle.interactive(false)
        }
      }
    }
    if (!model.title.isBlank()) {
      // The title box is the measured width clamped to 96..260 and 20 px tall, starting at
      // leadingInset + 46. Text may shrink to fit, up to a maximum of 20 × scale.
      val labelWidth = TextMeasurer.measureStyled(model.title, TextStyle.Meta).coerceIn(96, 260)
      scope.text("${key}-brand-label") { label ->
        label.label(TextValue.literal(model.title))
        label.bounds { builder ->
          builder.x(dimension(model.leadingInset + 46, scale))
          builder.y(dimension((h - 20) / 2, scale))
          builder.width(dimension(labelWidth, scale))
          builder.height(dimension(20, scale))
        }
        label.style { extent ->
          extent.foreground(TextValue.literal(extent.palette.textPrimary))
          extent.zIndex(desiredButtonWidth + 2)
        }
        label.appearance { labelStyle ->
          labelStyle.applyTo(childWorkspaceProps.withPathPrefix("brand-label"), textStyle = TextStyle.Meta)
          labelStyle.horizontalAlign(startAlignmentFor(childWorkspaceProps) ?: Alignment.Start)
          labelStyle.verticalAlign(Alignment2.Center)
          labelStyle.overflow(Overflow.ShrinkToFit)
          labelStyle.maxFontSize(20 * scale)
        }
      }
    }
    // computeLayout runs only when at least one of the chip or live indicator exists. It returns a
    // non-null themeSlot exactly when tabItem is set, and a non-null live slot exactly when footer
    // is set, so the requireNotNull calls hold.
    if (model.tabItem != null || model.footer != null) {
      val layout = computeLayout(model)
      val tab = model.tabItem
      if (tab != null) {
        val themeBounds = requireNotNull(layout.themeSlot)
        renderThemeStatus(scope, "${key}-theme-status", tab, themeBounds, h, totalWidth, scale, desiredButtonWidth, childWorkspaceProps, model.theme)
      }
      val live = model.footer
      if (live != null) {
        val liveBounds = requireNotNull(layout.liveSlot)
        renderLiveIndicator(scope, "${key}-live", live, liveBounds, h, totalWidth, scale, desiredButtonWidth, childWorkspaceProps, model.style.closeIcon, model.theme)
      }
    }
    // After reversing, the sorted list puts Close at index 0 (the rightmost slot), then Settings,
    // Maximize and Minimize moving left.
    for ((index, item) in windowItems.asReversed().withIndex()) {
      val bounds = controlRect(totalWidth, h, index)
      val iconKey = windowLabel(item, model.style)
      val isClose = item.action == gg.telvavio.ui.components.WindowAction.Close
      scope.button("${key}-window-${item.id}") { button ->
        button.label(TextValue.literal(if (iconKey == null) item.label else ""))
        button.variant(ButtonStyle2.Nav)
        button.pressedVariant(ButtonStyle2.Nav)
        // Only Close switches to the Danger style on hover. Keys use item.id, so ids must be
        // unique among window items.
        button.hoverVariant(if (isClose) ButtonStyle2.Danger else ButtonStyle2.Nav)
        button.arrangement(ButtonArrangement.Normal)
        button.onClick(item.icon.handler)
        button.bounds { builder ->
          builder.x(dimension(bounds.x, scale))
          builder.y(dimension(bounds.y, scale))
          builder.width(dimension(bounds.width, scale))
          builder.height(dimension(bounds.height, scale))
        }
        button.style { extent ->
          extent.foreground(TextValue.literal(if (iconKey == null) extent.palette.textMuted else Color.transparent))
          extent.cornerRadius(6f)
          extent.zIndex(desiredButtonWidth + 3)
        }
        button.appearance { buttonStyle ->
          buttonStyle.applyTo(childWindowProps.withPathPrefix("window.${item.id}", ComponentKind.WindowControls), ComponentKind.WindowControls, TextStyle.Button)
        }
        if (iconKey != null) {
          val buttonIcon = "${key}-window-${item.id}-icon"
          button.image(buttonIcon) { icon ->
            icon.source(TextValue.literal(iconKey))
            icon.bounds { builder ->
              builder.x(dimension((bounds.width - 16) / 2, scale))
              builder.y(dimension((bounds.height - 16) / 2, scale))
              builder.width(dimension(16, scale))
              builder.height(dimension(16, scale))
            }
            icon.style { extent ->
              extent.foreground(TextValue.literal(extent.palette.textMuted))
              extent.hoverForeground(TextValue.literal(extent.palette.textPrimary))
              extent.fit(ImageFit.Contain)
              extent.zIndex(desiredButtonWidth + 4)
            }
            icon.appearance { iconStyle ->
              iconStyle.applyTo(childWindowProps.withPathPrefix("window.${item.id}.icon", ComponentKind.IconButton, iconKey), ComponentKind.IconButton)
              iconStyle.interactive(false)
            }
          }
        }
      }
    }
    // The optional controls take slots left of the window controls: notifications at the window
    // count, then the others.
    val notification = model.navItem
    if (notification != null) {
      renderNotifications(scope, key, notification, controlRect(totalWidth, h, windowItems.size), totalWidth, model, childWindowProps, desiredButtonWidth)
    }
    val support = model.menu
    if (support != null) {
      // Support takes the slot after notifications and uses the name badge mode, so its count is
      // drawn as an overlay on the parent scope.
      val region = controlRect(totalWidth, h, windowItems.size + (if (model.navItem != null) 1 else 0))
      renderButton(scope, "${key}-support", support.name, support.tint, support.enabled, support.label, support.order, false, true, "support", region, totalWidth, model, childWindowProps, desiredButtonWidth)
    }
    val toolbar = model.toolbar
    if (toolbar != null) {
      val themeCustomizerKey = "${key}-theme-customizer"
      // The theme customizer's rect comes from themeCustomizerRect. It passes 0 as the count, so
      // no badge is drawn.
      val rect = themeCustomizerRect(model) ?: controlRect(totalWidth, h, windowItems.size)
      renderButton(scope, themeCustomizerKey, toolbar.title, toolbar.icon, toolbar.bold, toolbar.caption, 0, false, false, "theme-customizer", rect, totalWidth, model, childWindowProps, desiredButtonWidth)
    }
    val reports = model.iconSpec
    if (reports != null) {
      val reportsKey = "${key}-reports"
      val rect = reportsRect(model) ?: controlRect(totalWidth, h, windowItems.size)
      // Reports uses the count mode, so a positive order shows a 7 px dot instead of a number.
      renderButton(scope, reportsKey, reports.name, reports.tint, reports.selected, reports.iconKey, reports.order, true, false, "reports", rect, totalWidth, model, childWindowProps, desiredButtonWidth)
    }
    val giveaways = model.hint
    if (giveaways != null) {
      val giveawaysKey = "${key}-giveaways"
      val rect = giveawaysRect(model) ?: controlRect(totalWidth, h, windowItems.size)
      // Giveaways uses the in-button numeric pill for its order (the count).
      renderButton(scope, giveawaysKey, giveaways.name, giveaways.tint, giveaways.selected, giveaways.iconKey, giveaways.order, false, false, "giveaways", rect, totalWidth, model, childWindowProps, desiredButtonWidth)
    }
    // The return button is a 26 px tall pill of sidebarWidth, ending 12 px left of the leftmost
    // control. computeLayout limits the left-side labels to that same left edge. The label may
    // shrink to fit.
    val logo = model.logo
    if (logo != null) {
      val navWidth = contentWidth(model)
      val sidebarWidth = sidebarWidth(model)
      scope.button("${key}-game-return") { button ->
        button.label(TextValue.literal(logo.label))
        button.variant(ButtonStyle2.Success)
        button.pressedVariant(ButtonStyle2.Success)
        button.hoverVariant(ButtonStyle2.Success)
        button.arrangement(ButtonArrangement.Normal)
        button.enabled(logo.enabled)
        button.onClick(logo.content.handler)
        button.bounds { builder ->
          builder.x(dimension(navWidth - 12 - sidebarWidth, scale))
          builder.y(dimension((h - 26) / 2, scale))
          builder.width(dimension(sidebarWidth, scale))
          builder.height(dimension(26, scale))
        }
        button.style { themed ->
          themed.cornerRadius(999f)
          themed.zIndex(desiredButtonWidth + 3)
        }
        button.appearance { buttonStyle ->
          buttonStyle.applyTo(props.copy(variant = Stage.GameReturn).withPathPrefix("return-game", ComponentKind.Button), ComponentKind.Button, TextStyle.Button)
          buttonStyle.overflow(Overflow.ShrinkToFit)
        }
      }
    }
  }

  /**
   * Fills in a toggle button: an empty label, Nav styling, the selected state and the click
   * handler. It adds an 18x18 centred icon that is primary colour when selected and muted
   * otherwise. It then adds at most one badge, chosen by count and overlayBadge.
   */
  private fun configureToggleButton(
    selected: Boolean,
    icon: Icon2,
    key: String,
    tooltipKey: Int,
    count: Boolean,
    overlayBadge: Boolean,
    bounds: Bounds,
    scale: Float,
    desiredButtonWidth: Int,
    props: ComponentProps,
    label: String,
    id: String,
    iconKey: String,
    scope: ComponentScope,
  ) {
    scope.label(TextValue.literal(""))
    scope.variant(ButtonStyle2.Nav)
    scope.pressedVariant(ButtonStyle2.Nav)
    scope.hoverVariant(ButtonStyle2.Nav)
    scope.arrangement(ButtonArrangement.Normal)
    scope.selected(TextValue.literal(selected))
    scope.onClick(icon)
    scope.bounds { builder ->
      builder.x(dimension(bounds.x, scale))
      builder.y(dimension(bounds.y, scale))
      builder.width(dimension(bounds.width, scale))
      builder.height(dimension(bounds.height, scale))
    }
    scope.style { extent ->
      extent.foreground(TextValue.literal(Color.transparent))
      extent.cornerRadius(6f)
      extent.zIndex(desiredButtonWidth + 3)
    }
    scope.appearance { buttonStyle ->
      buttonStyle.applyTo(props.withPathPrefix(label, ComponentKind.WindowControls), ComponentKind.WindowControls, TextStyle.Button)
      buttonStyle.accessibilityLabel(id)
    }
    scope.image("${key}-icon") { iconNode ->
      iconNode.source(TextValue.literal(iconKey))
      iconNode.bounds { builder ->
        builder.x(dimension((bounds.width - 18) / 2, scale))
        builder.y(dimension((bounds.height - 18) / 2, scale))
        builder.width(dimension(18, scale))
        builder.height(dimension(18, scale))
      }
      iconNode.style { extent ->
        extent.foreground(TextValue.literal(if (selected) extent.palette.textPrimary else extent.palette.textMuted))
        extent.hoverForeground(TextValue.literal(extent.palette.textPrimary))
        extent.fit(ImageFit.Contain)
        extent.zIndex(desiredButtonWidth + 4)
      }
      iconNode.appearance { iconStyle ->
        iconStyle.applyTo(props.withPathPrefix("$label.icon", ComponentKind.IconButton, iconKey), ComponentKind.IconButton)
        iconStyle.interactive(false)
      }
    }
    // Count mode: a 7x7 dot 10 px from the button's right edge and 3 px from the top. The number
    // itself appears only in the accessibility label.
    if (tooltipKey > 0 && count) {
      scope.box("${key}-badge") { overlay ->
        overlay.bounds { builder ->
          builder.x(dimension(bounds.width - 10, scale))
          builder.y(dimension(3, scale))
          builder.width(dimension(7, scale))
          builder.height(dimension(7, scale))
        }
        overlay.style { badgeStyle ->
          badgeStyle.background(TextValue.literal(badgeStyle.palette.badge))
          badgeStyle.cornerRadius(3.5f * scale)
          badgeStyle.zIndex(desiredButtonWidth + 5)
        }
        overlay.appearance { overlayStyle ->
          overlayStyle.applyTo(props.withPathPrefix("$label.badge", ComponentKind.Badge), ComponentKind.Badge)
          overlayStyle.accessibilityLabel(if (tooltipKey > 99) "99+" else tooltipKey.toString())
        }
      }
    } else if (tooltipKey > 0 && !overlayBadge) {
      val badge = if (tooltipKey > 99) "99+" else tooltipKey.toString()
      val badgeWidth = 14 + (badge.length - 1) * 5
      val (fill, text) = scope.theme.pickContrastPair(scope.palette.badge, if (scope.palette.isDark) Color.white else scope.palette.badgeText, scope.palette.background)
      // On dark palettes the count is drawn by a separate child label.
      val separateCount = scope.palette.isDark
      scope.overlay("${key}-badge") { badgeRoot ->
        badgeRoot.label(TextValue.literal(if (separateCount) "" else badge))
        badgeRoot.bounds { builder ->
          builder.x(dimension(bounds.width - badgeWidth - 1, scale))
          builder.y(dimension(1, scale))
          builder.width(dimension(badgeWidth, scale))
          builder.height(dimension(14, scale))
        }
        badgeRoot.style { root ->
          root.background(TextValue.literal(fill))
          root.foreground(TextValue.literal(text))
          root.hoverForeground(TextValue.literal(text))
          root.cornerRadius(14 * scale / 2f)
          root.zIndex(desiredButtonWidth + 5)
        }
        badgeRoot.appearance { rootStyle ->
          rootStyle.applyTo(props.withPathPrefix("$label.badge", ComponentKind.Badge), ComponentKind.Badge, TextStyle.Meta)
          rootStyle.horizontalAlign(Alignment.Center)
          rootStyle.verticalAlign(Alignment2.Center)
          rootStyle.overflow(Overflow.ShrinkToFit)
          rootStyle.maxFontSize(10f * scale)
          rootStyle.accessibilityLabel(badge)
        }
        if (separateCount) {
          badgeRoot.text("${key}-badge-count") { countLabel ->
            countLabel.label(TextValue.literal(badge))
            countLabel.bounds { builder ->
              builder.width(dimension(badgeWidth, scale))
              builder.height(dimension(14, scale))
            }
            countLabel.style { extent ->
              extent.foreground(TextValue.literal(text))
              extent.hoverForeground(TextValue.literal(text))
              extent.zIndex(desiredButtonWidth + 6)
            }
            countLabel.appearance { countStyle ->
              countStyle.applyTo(props.withPathPrefix("$label.badge.count"), textStyle = TextStyle.Meta)
              countStyle.horizontalAlign(Alignment.Center)
              countStyle.verticalAlign(Alignment2.Center)
              countStyle.overflow(Overflow.ShrinkToFit)
              countStyle.fontSize(12f * scale)
              countStyle.wrap(false)
              countStyle.shadow(false)
            }
          }
        }
      }
    }
  }

  /**
   * Fills in the live body: a pill-shaped button of the slot's total width and `height`, plus a
   * glow and dot when dismissible, plus a title label. The caller passes its 24 and 8 into height
   * and dotSize, so with those values dotY is 8, the dot is at x 10, and a dismissible label
   * starts at 10 + 8 + 7 = 25. That matches the 25 px of left padding in itemWidth.
   */
  private fun configureLiveBody(
    item: gg.telvavio.ui.components.TitleBarStatus,
    height: Int,
    dotSize: Int,
    key: String,
    slot: Slot,
    slotX: Int,
    scale: Float,
    barHeight: Int,
    slotWidth: Int,
    zBase: Int,
    props: ComponentProps,
    labelColor: Color,
    labelHoverColor: Color,
    scope: ComponentScope,
  ) {
    scope.label(TextValue.literal(""))
    scope.variant(ButtonStyle2.Nav)
    scope.pressedVariant(ButtonStyle2.Nav)
    scope.hoverVariant(ButtonStyle2.Nav)
    scope.arrangement(ButtonArrangement.Normal)
    scope.onClick(item.icon)
    scope.bounds { builder ->
      builder.x(dimension(slotX, scale))
      builder.y(dimension((barHeight - height) / 2, scale))
      builder.width(dimension(slotWidth, scale))
      builder.height(dimension(height, scale))
    }
    scope.style { extent ->
      extent.foreground(TextValue.literal(Color.transparent))
      extent.cornerRadius(height / 2f * scale)
      extent.zIndex(zBase + 3)
    }
    scope.appearance { buttonStyle ->
      buttonStyle.applyTo(props.withPathPrefix("live", ComponentKind.Button), ComponentKind.Button, TextStyle.Button)
      buttonStyle.accessibilityLabel(item.title)
    }
    val dotY = (height - dotSize) / 2
    val dotX = 10
    val labelX = if (item.dismissible) dotX + dotSize + 7 else 10
    if (item.dismissible) {
      // The glow is twice the dot's size and offset by half a dot, so it is centred on the dot.
      // Its alpha fades from 176 to 0, and it pulses down to half scale every 1600 ms in a loop.
      scope.box("${key}-dot-glow") { glow ->
        glow.bounds { builder ->
          builder.x(dimension(dotX - dotSize / 2, scale))
          builder.y(dimension(dotY - dotSize / 2, scale))
          builder.width(dimension(dotSize * 2, scale))
          builder.height(dimension(dotSize * 2, scale))
        }
        glow.style { glowStyle ->
          glowStyle.radialGradient(glowStyle.palette.live.withAlpha(176), glowStyle.palette.live.withAlpha(0), centerX = 0.5f, centerY = 0.5f)
          glowStyle.zIndex(zBase + 4)
        }
        glow.appearance { glowAppearance ->
          glowAppearance.animation(Animation("${key}-dot-glow", 1600L, loop = true, reverse = false, pulse = true, pulseMinScale = 0.5f))
        }
      }
    }
    if (item.dismissible) {
      scope.box("${key}-dot") { dot ->
        dot.bounds { builder ->
          builder.x(dimension(dotX, scale))
          builder.y(dimension(dotY, scale))
          builder.width(dimension(dotSize, scale))
          builder.height(dimension(dotSize, scale))
        }
        dot.style { dotStyle ->
          dotStyle.background(TextValue.literal(dotStyle.palette.live))
          dotStyle.cornerRadius(dotSize / 2f * scale)
          dotStyle.zIndex(zBase + 5)
        }
      }
    }
    // The label is omitted when layout shrank it to 0 width. When it was only narrowed, shrink is
    // set and the text may shrink to fit.
    if (slot.width > 0) {
      val labelKey = "${key}-label"
      scope.text(labelKey) { label ->
        label.label(TextValue.literal(item.title))
        label.bounds { builder ->
          builder.x(dimension(labelX, scale))
          builder.y(dimension(0, scale))
          builder.width(dimension(slot.width, scale))
          builder.height(dimension(height, scale))
        }
        label.style { extent ->
          extent.foreground(TextValue.literal(labelColor))
          extent.hoverForeground(TextValue.literal(labelHoverColor))
          extent.zIndex(zBase + 5)
        }
        label.appearance { labelStyle ->
          labelStyle.applyTo(props.withPathPrefix("live.label"), textStyle = TextStyle.Meta)
          labelStyle.verticalAlign(Alignment2.Center)
          labelStyle.overflow(if (slot.shrink) Overflow.ShrinkToFit else Overflow.Default)
          labelStyle.fontSize(13f * scale)
          labelStyle.wrap(false)
        }
      }
    }
  }

  /**
   * The dismiss button is round. With no closeIcon it shows "×" as text; otherwise it shows a
   * 10x10 icon image centred in `size`, with an empty label.
   */
  private fun configureLiveDismiss(
    closeIcon: String?,
    action: Icon2,
    key: String,
    x: Int,
    scale: Float,
    y: Int,
    size: Int,
    zBase: Int,
    props: ComponentProps,
    item: gg.telvavio.ui.components.TitleBarStatus,
    scope: ComponentScope,
  ) {
    scope.label(TextValue.literal(if (closeIcon == null) "×" else ""))
    scope.variant(ButtonStyle2.Nav)
    scope.pressedVariant(ButtonStyle2.Nav)
    scope.hoverVariant(ButtonStyle2.Nav)
    scope.arrangement(ButtonArrangement.Normal)
    scope.onClick(action)
    scope.bounds { builder ->
      builder.x(dimension(x, scale))
      builder.y(dimension(y, scale))
      builder.width(dimension(size, scale))
      builder.height(dimension(size, scale))
    }
    scope.style { extent ->
      extent.foreground(TextValue.literal(extent.palette.textMuted))
      extent.cornerRadius(size / 2f * scale)
      extent.zIndex(zBase + 3)
    }
    scope.appearance { buttonStyle ->
      buttonStyle.applyTo(props.withPathPrefix("live.dismiss", ComponentKind.IconButton), ComponentKind.IconButton, TextStyle.Button)
      buttonStyle.accessibilityLabel(item.dismissLabel)
    }
    if (closeIcon != null) {
      scope.image("${key}-icon") { icon ->
        icon.source(TextValue.literal(closeIcon))
        icon.bounds { builder ->
          builder.x(dimension((size - 10) / 2, scale))
          builder.y(dimension((size - 10) / 2, scale))
          builder.width(dimension(10, scale))
          builder.height(dimension(10, scale))
        }
        icon.style { extent ->
          extent.foreground(TextValue.literal(extent.palette.textMuted))
          extent.hoverForeground(TextValue.literal(extent.palette.textPrimary))
          extent.fit(ImageFit.Contain)
          extent.zIndex(zBase + 4)
        }
        icon.appearance { iconStyle ->
          iconStyle.applyTo(props.withPathPrefix("live.dismiss.icon", ComponentKind.IconButton, closeIcon), ComponentKind.IconButton)
          iconStyle.interactive(false)
        }
      }
    }
  }

  // Offset from a parent at `position` chosen so that the scaled absolute coordinate lands on a whole pixel.
  private fun alignedOffset(scale: Float, position: Int, index: Float): Float {
    // Example: scale 1.5, position 5, index 3.5. (8.5 × 1.5) rounds to 13, and (13 - 7.5) / 1.5 ≈
    // 3.667, so 5 + 3.667 lands on device pixel 13.
    val safeScale = scale.coerceAtLeast(0.01f)
    val start = kotlin.math.round((position + index) * safeScale)
    return (start - position * safeScale) / safeScale
  }

  /**
   * Fills in the chip: a pill-shaped button with the chip colour and a 1 px border, spanning the
   * slot's total width. It adds an optional icon whose source is the subtitle, and the name label.
   * Both children are snapped to whole device pixels with alignedOffset.
   */
  private fun configureThemeStatusButton(
    item: gg.telvavio.ui.components.TabItem,
    iconKey: String?,
    key: String,
    slot: Slot,
    scale: Float,
    y: Int,
    height: Int,
    zBase: Int,
    props: ComponentProps,
    theme: Theme,
    labelX: Int,
    scope: ComponentScope,
  ) {
    scope.label(TextValue.literal(""))
    scope.variant(ButtonStyle2.Nav)
    scope.pressedVariant(ButtonStyle2.Nav)
    scope.hoverVariant(ButtonStyle2.Nav)
    scope.arrangement(ButtonArrangement.Normal)
    scope.onClick(item.tint)
    scope.bounds { builder ->
      builder.x(dimension(slot.x, scale))
      builder.y(dimension(y, scale))
      builder.width(dimension(slot.y, scale))
      builder.height(dimension(height, scale))
    }
    scope.style { extent ->
      extent.background(TextValue.literal(extent.palette.chip))
      extent.border(extent.palette.chipBorder, 1)
      extent.foreground(TextValue.literal(Color.transparent))
      extent.cornerRadius(height / 2f * scale)
      extent.zIndex(zBase + 3)
    }
    scope.appearance { buttonStyle ->
      buttonStyle.applyTo(props.withPathPrefix("theme-status", ComponentKind.Button), ComponentKind.Button, TextStyle.Button)
      buttonStyle.accessibilityLabel(item.name)
    }
    if (iconKey != null) {
      scope.image("${key}-icon") { icon ->
        icon.source(TextValue.literal(iconKey))
        // Pixel icon sets get a snapped size from themeFontSize. The icon is centred in a 12 px
        // column that starts 9 px in, and vertically in the chip.
        val iconSize = themeFontSize(theme, scale)
        icon.bounds { builder ->
          builder.x(dimension(alignedOffset(scale, slot.x, 9 + (12 - iconSize) / 2f), scale))
          builder.y(dimension(alignedOffset(scale, y, (height - iconSize) / 2f), scale))
          builder.width(dimension(iconSize, scale))
          builder.height(dimension(iconSize, scale))
        }
        icon.style { extent ->
          extent.foreground(TextValue.literal(extent.palette.textPrimary))
          extent.fit(ImageFit.Contain)
          extent.zIndex(zBase + 4)
        }
        icon.appearance { iconStyle ->
          iconStyle.applyTo(props.withPathPrefix("theme-status.icon", ComponentKind.IconButton, iconKey), ComponentKind.IconButton)
          iconStyle.interactive(false)
        }
      }
    }
    // The name label appears only when its fitted width is above 0. It starts at labelX, which is
    // 9, or 27 when there is an icon. It may shrink to fit when layout narrowed it.
    if (slot.width > 0) {
      val labelKey = "${key}-label"
      scope.text(labelKey) { label ->
        label.label(TextValue.literal(item.name))
        label.bounds { builder ->
          builder.x(dimension(alignedOffset(scale, slot.x, labelX.toFloat()), scale))
          builder.y(dimension(0, scale))
          builder.width(dimension(slot.width, scale))
          builder.height(dimension(height, scale))
        }
        label.style { extent ->
          extent.foreground(TextValue.literal(extent.palette.textPrimary))
          extent.zIndex(zBase + 4)
        }
        label.appearance { labelStyle ->
          labelStyle.applyTo(props.withPathPrefix("theme-status.label"), textStyle = TextStyle.Button)
          labelStyle.verticalAlign(Alignment2.Center)
          labelStyle.overflow(if (slot.shrink) Overflow.ShrinkToFit else Overflow.Default)
          labelStyle.fontSize(12f * scale)
          labelStyle.wrap(false)
        }
      }
    }
  }
