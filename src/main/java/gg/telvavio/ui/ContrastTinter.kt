/*
 * Replaces the fill color, and sometimes the container style, of an element's own fill and plain
 * items, and leaves all other items unchanged. tintItems picks one dispatch function per element
 * from its widget kind, role, selection, size and the Skin flags read at construction. It then
 * maps each item whose groupId equals the widget id and whose color is fully opaque, or any item
 * for compact segmented tabs. A null dispatch result keeps the item. roleTint, adjustForContrast
 * and the HSL helpers compute the new colors, and contrastCache is mutable state that lasts for
 * the whole instance.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.Brush.NamedColorBrush
import gg.telvavio.ui.theme.ColorUtils
import gg.telvavio.ui.theme.ContainerStyle
import gg.telvavio.ui.theme.Skin
import gg.telvavio.ui.theme.StyleMapper
import gg.telvavio.ui.theme.SurfaceKind
import gg.telvavio.ui.theme.Variant
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.max
import kotlin.math.roundToInt

// Replaces the fill color of an element's own layers when it doesn't contrast with the theme.
// Tabs, inputs and (in compact mode) large enough widgets take a matching theme surface style;
// selected segmented tabs and badges get a color picked from the current fill.

internal class ContrastTinter(private val styleSource: Skin) {

  /**
   * True when the background luminance is above 0.5. It flips the luminance thresholds in
   * adjustForContrast and isLuminanceOutOfRange and chooses the target lightness.
   */
  private val isDark: Boolean = ColorUtils.luminance(styleSource.palette.background) > 0.5
  private val inputStyle: ContainerStyle = styleSource.getContainer(SurfaceKind.Input)

  /**
   * Turns on the tab branch, which comes first, and the size-based branch.
   */
  private val isCompact: Boolean = styleSource.hasCustomContent

  fun tintItems(element: Element, items: List<Item>): List<Item> {
    // When the element has no own color, the same list instance is returned untouched.
    if (element.background == null) return items
    val outerRole = element.props.widget
    val kind = element.node.kind

    if (
        kind == WidgetKind.Button ||
        kind == WidgetKind.IconButton ||
        kind == WidgetKind.InstallButton
    ) {
      return items
    }

    val isTab = isCompact && outerRole == Widget.SegmentedTab
    // Branch order matters: a selected segmented tab in compact mode takes the first branch and
    // never reaches the accent branch below.
    val dispatch: (DawnColor) -> TintResult? =
        when {
          isTab -> ({ _: DawnColor ->
            val style =
                styleSource.getButton(if (element.selected) Variant.TabSelected else Variant.Tab).normal
            TintResult(style.background.color, style)
          })
          kind == WidgetKind.SearchBox || kind == WidgetKind.SelectBox ||
              kind == WidgetKind.Input ||
              outerRole == Widget.Search || outerRole == Widget.Select ||
              outerRole == Widget.Input -> ({ _: DawnColor -> TintResult(inputStyle.background.color, inputStyle) })
          // A 24 by 24 element qualifies, but one that is 23.9 wide does not.
          isCompact && outerRole != Widget.Badge &&
              element.bounds.width >= 24f &&
              element.bounds.height >= 24f -> ({ color: DawnColor -> roleTint(kind, color) })
          outerRole == Widget.SegmentedTab && element.selected ->
              ({ color: DawnColor ->
                if (isLuminanceOutOfRange(color)) TintResult(styleSource.palette.accent, null) else null
              })
          outerRole == Widget.Badge ->
              ({ color: DawnColor -> adjustForContrast(color)?.let { TintResult(it, null) } })
          else -> return items
        }
    val groupId = element.id
    return items.map { item ->
      when {
        // isTab lets translucent fills be replaced as well.
        item is Item.FillLayer && item.label == groupId &&
            (item.color.isOpaque() || isTab) -> {
          dispatch(item.color)?.let { result ->
            item.copy(color = result.color, style = result.style?.takeIf { it.isDecorated })
          } ?: item
        }
        item is Item.FillRect && item.label == groupId &&
            (item.color.isOpaque() || isTab) -> {
          dispatch(item.color)?.let { result ->
            val style = result.style?.takeIf { it.isDecorated }
            // A decorated style can't be expressed as a plain color, so it becomes its own fill layer.
            if (style == null) {
              item.copy(color = result.color)
            } else {
              Item.FillLayer(item.label, item.bounds, result.color, item.alpha, item.layer, CornerRadius.uniform(0f), style)
            }
          } ?: item
        }
        else -> item
      }
    }
  }

  private class TintResult(val color: DawnColor, val style: ContainerStyle?)

  private fun roleTint(role: WidgetKind, color: DawnColor): TintResult? {
    val p = styleSource.palette
    // Map the palette surface the widget sits on to the matching container style.
    val surface =
        when (color) {
          p.surface ->
              StyleMapper.mapComponent(role)
                  ?.takeIf { it != SurfaceKind.Tooltip && it != SurfaceKind.Badge }
                  ?: SurfaceKind.Default
          p.surfaceAlt -> SurfaceKind.ListRow
          p.surfaceRaised -> SurfaceKind.Popover
          else -> return null
        }
    val style = styleSource.getContainer(surface)
    // Only a style with a single named color can stand in for the surface.
    val bg = style.background as? NamedColorBrush ?: return null
    return TintResult(bg.color, style)
  }

  // True if the color is close to a theme accent blended slightly toward the text or background color.
  private fun isNearSurface(fillColor: DawnColor): Boolean {
    val p = styleSource.palette
    val anchors = listOf(p.accent, p.accentAlt, p.mcpvpAccent, p.success, p.warning, p.danger, p.gems, p.link, p.focusRing)
    // Nine anchors, six blend fractions from 0 to 0.25, and two blend targets make 108 candidates
    // in the worst case.
    for (base in anchors) {
      for (step in 0..5) {
        val f = step * 0.05f
        if (isSimilarColor(fillColor, ColorMath.mix(base, p.text, f))) return true
        if (isSimilarColor(fillColor, ColorMath.mix(base, p.background, f))) return true
      }
    }
    return false
  }

  /**
   * Keyed by the exact color and never cleared; it stores the result of isNearSurface.
   */
  private val contrastCache = HashMap<DawnColor, Boolean>()

  private fun adjustForContrast(color: DawnColor): DawnColor? {
    val luminance = ColorUtils.luminance(color)
    val extreme = if (isDark) luminance < 0.25 else luminance > 0.6
    if (!extreme) return null

    // A color near an accent keeps its fill.
    if (contrastCache.getOrPut(color) { isNearSurface(color) }) return null

    // Keep the hue, cap the saturation and move the lightness to the other end.
    val (h, s, _) = rgbToHsl(color)
    // When isDark is set, a fill with HSL hue 0 and saturation 0.9 becomes hue 0, saturation 0.75,
    // lightness 0.88, which is RGB 247, 201, 201. The alpha byte is kept.
    val newL = if (isDark) 0.88 else 0.22
    return hslToColor(h, min(s, 0.75), newL, (color.argb ushr 24).toInt())
  }

  private fun isSimilarColor(a: DawnColor, b: DawnColor): Boolean {
    // The signed difference of one 8-bit channel. Alpha is never compared.
    fun c(shift: Int) = ((a.argb shr shift) and 0xFF).toInt() - ((b.argb shr shift) and 0xFF).toInt()

    // Red, green and blue must each be within 6 of 255 levels.
    return abs(c(16)) <= 6 && abs(c(8)) <= 6 && abs(c(0)) <= 6
  }

  private fun isLuminanceOutOfRange(color: DawnColor): Boolean {
    val luminance = ColorUtils.luminance(color)
    return if (isDark) luminance < 0.25 else luminance > 0.6
  }

  /**
   * Counts as opaque only when the alpha byte is exactly 255.
   */
  private fun DawnColor.isOpaque(): Boolean = argb ushr 24 == 255L

  private fun rgbToHsl(color: DawnColor): Triple<Double, Double, Double> {
    val r = ((color.argb shr 16) and 0xFF) / 255.0
    val g = ((color.argb shr 8) and 0xFF) / 255.0
    val b = (color.argb and 0xFF) / 255.0

    val max = max(r, max(g, b))
    val min = min(r, min(g, b))
    val l = (max + min) / 2
    val d = max - min

    // Grey input has zero hue and saturation, which avoids dividing by zero below.
    if (d == 0.0) return Triple(0.0, 0.0, l)

    // For pure red, max is 1, min is 0, l is 0.5 and d is 1, so s is 1 and h is 0.
    val s = d / (1 - abs(2 * l - 1))

    val h = when {
      // Kotlin's % keeps the sign of the dividend, so this can be negative; the return adds 360 in
      // that case.
      max == r -> 60 * (((g - b) / d) % 6)
      max == g -> 60 * (((b - r) / d) + 2)
      else -> 60 * (((r - g) / d) + 4)
    }

    return Triple(if (h < 0.0) h + 360 else h, s, l)
  }

  private fun hslToColor(h: Double, s: Double, l: Double, alpha: Int): DawnColor {
    val c = (1 - abs(2 * l - 1)) * s
    // For h in [0, 360) the sector lies in [0, 6) and selects which channel gets c and which gets
    // x.
    val sector = h / 60.0
    val x = c * (1 - abs(sector % 2 - 1))
    val m = l - c / 2

    val (r, g, b) = when {
      sector < 1.0 -> Triple(c, x, 0.0)
      sector < 2.0 -> Triple(x, c, 0.0)
      sector < 3.0 -> Triple(0.0, c, x)
      sector < 4.0 -> Triple(0.0, x, c)
      sector < 5.0 -> Triple(x, 0.0, c)
      else -> Triple(c, 0.0, x)
    }

    return DawnColor(
        (alpha.toLong() shl 24) or
            (blendChannel(m, r) shl 16) or
            (blendChannel(m, g) shl 8) or blendChannel(m, b)
    )
  }

  /**
   * Adds the lightness offset m to a channel, scales it to 0..255, rounds it and clamps it.
   */
  private fun blendChannel(d: Double, d1: Double) = ((d1 + d) * 255).roundToInt().toLong().coerceIn(0L, 255L)
}
