/*
 * Builds a named scrolling section of button rows: it sets row scrolling, bounds, a transparent
 * rounded style and a card shell, then adds one button per entry. The layered scope supplies the
 * shell and button specs, while the parent supplies scale and theme settings.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.ImageSource2
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.ScrollMode
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue

fun ComponentScope.build(
    name: String,
    entries: List<RowEntry>,
    parent: ComponentScope2,
    layerName: String? = "cta",
    horizontalPadding: Int,
    verticalPadding: Int = 40,
    rowSpacing: Int = 16,
    radius: Int = 8,
    function: (BoundsBuilder) -> Unit = { },
) {
    // Scale multiplies the row spacing, section size, button spacing and entry widths.
    val scale = parent.scale
    // Falls back to the parent scope when no layer is given
    val layered = layerName?.let { parent.withLayer(it) } ?: parent
    section(name) {
        // Rows are spaced by rowSpacing times scale, so 16 at scale 1.5 gives 24.
        it.scroll { applyRowSpacing(rowSpacing, scale, it) }
        it.bounds {
            applyPadding(horizontalPadding, scale, verticalPadding, function, it)
        }
        it.style { applyBackground(radius, it) }
        // The shell spec comes from the layered scope, not the parent.
        it.card { applyShell(layered, it) }
        for (entry in entries) {
            // With name "menu" and label "Home", the id is "menu-Home".
            val id = "$name-${entry.label}"
            val text = TextValue.literal(entry.text)
            val icon = entry.icon
            val hint = entry.hint
            // Only entries with a hint get a label accessory; the rest pass null.
            val accessory = hint?.let { ListItemAccessory.LabelAccessory(it) }
            val variant = entry.variant
            val iconPresent = TextValue.literal(entry.icon != null)
            val rowSize = ButtonSize.Row
            val theme = parent.settings
            val props = layered.createSpec(entry.label, ComponentKind.Button)
            // Height reuses verticalPadding unscaled, and the corner radius is one more than the
            // section's, so 8 becomes 9.
            it.buildButtonContent(
                id,
                text,
                icon,
                variant,
                iconPresent = iconPresent,
                size = rowSize,
                accessory = accessory,
                height = verticalPadding,
                scale = scale,
                themeOptions = theme,
                kindProperties = props,
                radius = radius + 1,
                spacing = 16.0f * scale,
                function = { entryWidth(entry, scale, it) },
            )
        }
    }
}


private fun applyShell(
    layered: ComponentScope2,
    builder: CardBuilder,
) {
    val spec = layered.createSpec(kind = ComponentKind.Shell)
    builder.applyTo(spec, ComponentKind.Shell)
}

private fun applyRowSpacing(
    spacing: Int,
    scale: Float,
    builder: ScrollBuilder,
) {
    // Row mode lays entries out in a line, with gaps set by the spacing below.
    builder.mode(ScrollMode.Row)
    builder.spacing(spacing * scale)
}

private fun applyPadding(
    horizontal: Int,
    scale: Float,
    vertical: Int,
    function: BoundsBuilder.() -> Unit,
    builder: BoundsBuilder,
) {
    builder.width(dimension(horizontal, scale))
    builder.height(dimension(vertical, scale))
    // Runs after width and height are set, so any size it sets is applied last.
    function.invoke(builder)
}

private fun applyBackground(
    radius: Int,
    builder: StyleBuilder,
) {
    // Only the radius shows; the background stays transparent.
    builder.background(TextValue.literal(Color.transparent))
    builder.radius(radius)
}
private fun entryWidth(
    entry: RowEntry,
    scale: Float,
    builder: BoundsBuilder,
) {
    // A set width is scaled; a null width passes ImageSource2.none().
    builder.width(entry.width?.let { width -> dimension(width, scale) } ?: ImageSource2.none())
}
