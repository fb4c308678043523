/*
 * Lays out a performance card: measureHeight predicts the card's height from the same constants
 * renderSection uses to place the header, divider, mod rows and disclaimer, so the two must change
 * together. renderSection always draws a header with logo, title and section toggle. Only when the
 * section is enabled and has rows or a disclaimer does it add a divider, one 46-unit row per mod
 * and a wrapped disclaimer. Each row shows a name, an optional lock tooltip, an optional detail
 * line, a toggle and, for linked mods, a chevron plus the section tooltip. Every child key is
 * built from the section key and the mod id.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import kotlin.math.round

/**
 * A collapsed card is 52 units, the header alone. An expanded card is 60 units to the first row
 * plus 8 bottom padding (68), plus 46 per row, plus the disclaimer and its 8-unit top gap; e.g. 2
 * mods and a 32-unit disclaimer give 68 + 92 + 40 = 200.
 */
fun measureHeight(section: PerformanceSection, width: Int): Int {
    val mods = section.visibleMods().size
    // This is the same condition renderSection uses to decide whether to draw anything below the
    // header, which keeps the measured and drawn heights in step.
    if (!section.enabled || (mods == 0 && section.disclaimer.isBlank())) return 52
    val disclaimer = disclaimerHeight(section, width)
    return 68 + mods * 46 + (if (disclaimer > 0) disclaimer + 8 else 0)
}

/**
 * Returns 0 for a blank disclaimer, otherwise 16 units per wrapped line.
 */
private fun disclaimerHeight(section: PerformanceSection, width: Int): Int {
    if (section.disclaimer.isBlank()) return 0
    // The text width is the card width minus the 20-unit side margins and 4 more, clamped to 1 so
    // the division below is never by zero on very narrow cards; e.g. width 300 gives 256, and a
    // measured width of 600 gives (600 + 255) / 256 = 3 lines, so 48 units.
    val lineWidth = (width - 40 - 4).coerceAtLeast(1)
    // Rounds the measured text width up to whole lines.
    val lines = ((TextMeasurer.measureBodyAtLeast(section.disclaimer, 11f) + lineWidth - 1) / lineWidth).coerceAtLeast(1)
    return lines * 16
}

/**
 * Rows are dropped entirely when the section is off, so callers count and draw none of them.
 */
private fun PerformanceSection.visibleMods(): List<PerformanceMod> {
    return if (enabled) mods else emptyList()
}

fun ComponentScope.renderSection(
    key: String,
    section: PerformanceSection,
    spec: ComponentScope2,
    top: Int,
    width: Int,
    height: Int,
    previewScale: Float,
) {
    val scale = spec.scale
    // Toggles start at contentWidth and are 44 wide, so they end 16 units before the right edge;
    // e.g. width 300 places them from 240 to 284.
    val contentWidth = width - 16 - 44
    group(key) {
        bounds {
            // All layout numbers here are unscaled units, converted through dimension with the
            // spec's scale.
            top(dimension(top, scale))
            width(dimension(width, scale))
            height(dimension(height, scale))
        }
        style {
            text(TextValue.literal(colors.background))
            border(colors.surface, 1)
            cornerRadius(12f * scale)
            clip(true)
            size(9)
        }
        card {
            applyTo(
                spec.createSpec(
                    owner = "performance",
                    kind = ComponentKind.Card,
                ),
                ComponentKind.Card,
            )
        }
        // The 18-unit logo at top 17 sits centred in the 52-unit header (17 + 18 + 17).
        icon(key + "-icon") {
            val logo = "logo-dawn-d-white"
            text(TextValue.literal(logo))
            bounds {
                left(dimension(20, scale))
                top(dimension(17, scale))
                width(dimension(18, scale))
                height(dimension(18, scale))
            }
            style {
                fit(ImageFit.Contain)
                size(12)
            }
            card {
                applyTo(
                    spec.createSpec(
                        owner = "performance.icon",
                        defaultStyleClass = logo,
                    ),
                )
                clickable(false)
            }
        }
        // The title starts at 48, and its width ends 8 units before the header toggle at
        // contentWidth.
        addTextBlock(
            key = key + "-title",
            text = section.title,
            x = 48,
            y = 16,
            width = contentWidth - 56,
            height = 20,
            style = TextStyle.Button,
            color = colors.label,
            spec = spec.createSpec("performance.title"),
            scale = scale,
            fontSize = 12,
            alignment = Alignment.Start,
            overflow = Overflow.Truncate,
        )
        // A top of 11 with the toggle's 30-unit height centres it in the 52-unit header.
        renderToggle(key + "-toggle", "performance.toggle", section.enabled, section.icon, contentWidth, 11, spec)
        val mods = section.visibleMods()
        if (section.enabled && (mods.isNotEmpty() || section.disclaimer.isNotBlank())) {
            // The divider at 52 marks the bottom of the header, matching measureHeight's collapsed
            // height.
            child(key + "-divider") {
                bounds {
                    left(dimension(20, scale))
                    top(dimension(52, scale))
                    width(dimension(width - 40, scale))
                    height(dimension(1, scale))
                }
                style {
                    text(TextValue.literal(colors.surface))
                    size(12)
                }
            }
            // Every key in a row embeds mod.id, so ids must be distinct within a section to keep
            // keys distinct.
            for ((row, mod) in mods.withIndex()) {
                // Rows start 8 units below the divider and sit 46 apart, so row 2 begins at 60 +
                // 92 = 152.
                val rowTop = 60 + row * 46
                // The text narrows by 26 when the lock badge sits beside the name; e.g.
                // contentWidth 240 gives 212, or 186 with a lock.
                val textWidth = contentWidth - 28 - if (mod.managedLockReason != null) 26 else 0
                // Without a description the name drops to +13 so the single line sits level with
                // the toggle at +8..+38; with one, the name sits at +4 and the detail at +25.
                val nameTop = if (mod.description.isNotBlank()) rowTop + 4 else rowTop + 13
                // Mods with no action are shown muted.
                val nameColor = if (mod.action != null) colors.label else colors.muted
                // The name becomes a button only when the mod has a link, and its key is the
                // anchor for the lock tooltip, the chevron and the link tooltip.
                addTextBlock(
                    key = key + "-" + mod.id + "-name",
                    text = mod.name,
                    x = 20,
                    y = nameTop,
                    width = textWidth,
                    height = 19,
                    style = TextStyle.Button,
                    color = nameColor,
                    spec = spec.createSpec(
                        owner = "performance.mods." + mod.id + ".name",
                        kind = if (mod.link != null) ComponentKind.Button else null,
                    ),
                    scale = scale,
                    fontSize = 12,
                    alignment = Alignment.Start,
                    overflow = Overflow.Truncate,
                    linkUri = mod.link,
                    hoverColor = if (mod.link != null) colors.subtle else null,
                )
                if (mod.managedLockReason != null) {
                    val lockKey = key + "-" + mod.id + "-managed-lock"
                    addTooltip(
                        key = lockKey,
                        tooltipText = mod.managedLockReason,
                        anchorKey = key + "-" + mod.id + "-name",
                        x = 20,
                        y = nameTop,
                        width = width,
                        spec = spec.createSpec(
                            owner = "performance.mods." + mod.id + ".managed-lock",
                            kind = ComponentKind.Badge,
                        ),
                        scale = scale,
                        settings = spec.settings,
                    )
                }
                if (mod.description.isNotBlank()) {
                    addTextBlock(
                        key = key + "-" + mod.id + "-detail",
                        text = mod.description,
                        x = 20,
                        y = rowTop + 25,
                        width = textWidth,
                        height = 16,
                        style = TextStyle.Meta,
                        color = colors.muted,
                        spec = spec.createSpec("performance.mods." + mod.id + ".detail"),
                        scale = scale,
                        fontSize = 12,
                        alignment = Alignment.Start,
                        overflow = Overflow.Truncate,
                    )
                }
                // Mod toggles share the header toggle's horizontal position and sit 8 units into
                // their row.
                renderToggle(
                    key + "-" + mod.id + "-toggle",
                    "performance.mods." + mod.id + ".toggle",
                    mod.enabled,
                    mod.action,
                    contentWidth,
                    rowTop + 8,
                    spec,
                )
                if (mod.link != null) {
                    val anchorKey = key + "-" + mod.id + "-name"
                    // Shifts the chevron further right when the lock badge sits beside the name.
                    val iconOffset = if (mod.managedLockReason != null) 31 else 5
                    icon(key + "-" + mod.id + "-link-icon") {
                        text(TextValue.literal("asset.launcher.ui.chevron-right"))
                        bounds {
                            left(dimension(20 + iconOffset, scale))
                            top(dimension(nameTop + 4, scale))
                            width(dimension(11, scale))
                            height(dimension(11, scale))
                        }
                        style {
                            color(TextValue.literal(colors.muted))
                            size(11)
                        }
                        card {
                            applyTo(
                                spec.createSpec(
                                    owner = "performance.mods." + mod.id + ".link.icon",
                                    defaultStyleClass = "asset.launcher.ui.chevron-right",
                                ),
                            )
                            clickable(false)
                            anchor(anchorKey)
                            iconSize(11f * scale)
                            visible(true)
                        }
                    }
                    // The section's single tooltip text is attached to the name of every linked
                    // mod.
                    if (section.tooltip.isNotBlank()) {
                        val tooltipKey = anchorKey + "-tooltip"
                        // The anchor rect and screen width are computed with scale divided by
                        // previewScale and rounded through scaleInt, while the tooltip itself
                        // receives previewScale; e.g. scale 2 and previewScale 1 map nameTop 64 to
                        // 128.
                        val tooltipScale = scale / previewScale
                        showTooltip(
                            key = tooltipKey,
                            text = section.tooltip,
                            anchorKey = anchorKey,
                            anchorRect = Rect(scaleInt(tooltipScale, 20), scaleInt(tooltipScale, nameTop), scaleInt(tooltipScale, textWidth), scaleInt(tooltipScale, 19)),
                            screenSize = Dimensions2(0, scaleInt(tooltipScale, width), margin = 8),
                            baseline = bodyText(colors).copy(primaryColor = colors.subtle),
                            metrics = LayoutMetrics3(maxWidth = 96, lineHeight = 22),
                            spec = spec.createSpec("performance.mods." + mod.id + ".link.tooltip", ComponentKind.Tooltip),
                            scale = previewScale,
                            settings = spec.settings,
                            layer = 45,
                        )
                    }
                }
            }
            // The disclaimer is placed 8 units below the last row, matching the gap counted in
            // measureHeight; with no mods it starts at 68.
            val disclaimerHeight = disclaimerHeight(section, width)
            if (disclaimerHeight > 0) {
                addTextBlock(
                    key = key + "-disclaimer",
                    text = section.disclaimer,
                    x = 20,
                    y = 60 + mods.size * 46 + 8,
                    width = width - 40,
                    height = disclaimerHeight,
                    style = TextStyle.Meta,
                    color = colors.muted,
                    spec = spec.createSpec("performance.disclaimer"),
                    scale = scale,
                    fontSize = 12,
                    alignment = Alignment.Start,
                    lineHeight = 16f,
                    textSize = 11f,
                )
            }
        }
    }
}

/**
 * Wraps the shared toggle renderer. It marks the toggle selected whenever an icon is given and
 * places a fixed 44 by 30 box at contentWidth and top.
 */
private fun ComponentScope.renderToggle(
    key: String,
    specKey: String,
    enabled: Boolean,
    icon: Icon2?,
    contentWidth: Int,
    top: Int,
    spec: ComponentScope2,
) {
    renderToggle(
        id = key,
        item = ToggleItem(
            key = specKey,
            label = "",
            enabled = TextValue.literal(enabled),
            selected = TextValue.literal(icon != null),
            icon = ToggleHandler(icon),
            style = TextStyle.Meta,
        ),
        props = spec.createSpec(specKey, ComponentKind.Toggle),
        theme = spec.settings,
        fontSize = 13,
    ) {
        left(dimension(contentWidth, spec.scale))
        top(dimension(top, spec.scale))
        width(dimension(44, spec.scale))
        height(dimension(30, spec.scale))
    }
}

/**
 * Rounds to the nearest integer with ties to even, so 2.5 becomes 2 and 3.5 becomes 4.
 */
private fun scaleInt(scale: Float, value: Int): Int = round(value * scale).toInt()
