/*
 * The call forms AccountKeyRow's `renderAccountRow` uses: its buttons (a row
 * button placed by its label bounds, its action being its icon), an action tied to a bound
 * flag, the feedback's status icon and the feedback text block.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2

/**
 * A row button [id] showing [label] in [style] that fires [icon], placed by [labelBounds];
 * [selected] and [enabled] are bound, [z] is its depth and [labelId] names its label. The
 * label's overflow is taken, not stored (the label child holds no overflow of its own here).
 */
@Suppress("UNUSED_PARAMETER")
internal fun ComponentScope.createButton(
    id: String,
    label: TextValue<String>,
    icon: Icon2?,
    scope: ComponentScope2,
    path: String,
    style: ButtonStyle2,
    selected: TextValue<Boolean> = TextValue.literal(false),
    enabled: TextValue<Boolean>,
    size: ButtonSize,
    z: Int,
    labelId: String,
    labelOverflow: Overflow? = null,
    labelBounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) = addButton(
    id, label, icon, scope, path, style, selected = selected, enabled = enabled, size = size,
    zIndex = z, labelId = labelId, bounds = labelBounds,
)

/** This action while [flag] holds (a bound flag keeps it), else none. */
fun Icon2?.enabledWhen(flag: TextValue<Boolean>): Icon2? = takeIf { (flag as? TextValue.Resolved)?.value != false }

/**
 * The feedback text's status icon: the icon the row's [description] names when it is a literal,
 * non-blank text; none for a bound or blank one.
 */
@Suppress("UNUSED_PARAMETER")
fun feedbackStatusIcon(scope: ComponentScope2, theme: Theme2, description: TextValue<String>): Icon2? =
    (description as? TextValue.Resolved)?.value?.takeIf { it.isNotBlank() }?.let { Icon2(it) }

/**
 * A text block [id] in [scope]'s props and theme text colour at [spacing] (its scale), with
 * [icon], [overflow] and vertical [alignment].
 */
fun ComponentScope.addTextBlock(
    id: String, text: String, x: Int, y: Int, width: Int, height: Int, scope: ComponentScope2, spacing: Float,
    style: TextStyle, z: Int, icon: Icon2?, overflow: Overflow, alignment: Alignment2,
) = addTextBlock(
    id = id, text = text, x = x, y = y, width = width, height = height, style = style, color = scope.theme.text,
    props = scope.createSpec(), scale = spacing, zIndex = z, alignment = alignment, overflow = overflow, icon = icon,
)
