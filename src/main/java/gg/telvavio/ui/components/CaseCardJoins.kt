/*
 * Joins for CaseCards' case card and its report section (CaseReportSection): the names they call for
 * things the project holds under other names (the id sanitiser, the palette's soft fills, the
 * theme's pointer colours, link text, withPath without a subtitle, an icon child), the decision
 * buttons' row measure, and the deleted items' dot that CaseReportSection reads.
 */
package gg.telvavio.ui.components

import kotlin.jvm.internal.Ref
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors2

/** A key made safe for an element id: WorkspaceTheme's [sanitizeId]. */
fun String.sanitizedId(): String = sanitizeId(this)

/** The queue rows' id token for a key: the same [sanitizeId]. */
fun String.toIdToken(): String = sanitizeId(this)

/** The palette's warning colour as a soft fill (alpha 38, as the card's highlighted status uses). */
val ThemeColors2.warningSoft get() = withAlpha(warning, 38)

/** The palette's success colour as a soft fill (alpha 38). */
val ThemeColors2.successSoft get() = withAlpha(success, 38)

/** The theme's pointer colours (interaction.hover) = its palette's. */
val Theme2.interaction: ThemeColors2 get() = palette

/**
 * A text block that is a link firing [action]: AccountSettingsParts' addTextBlock with an action
 * (the deleted items' restore and the undo links).
 */
fun ComponentScope.addLinkText(
    name: String, text: String, left: Int, top: Int, width: Int, height: Int, style: TextStyle, color: Color,
    props: ComponentProps, scale: Float, zIndex: Int, action: Icon2?,
) = addTextBlock(name, text, left, top, width, height, style, color, props, scale, zIndex, action = action)

/** The decision buttons' row measure (CaseCards' measureButtonWidth). */
object TextMeasure {
    /** [label]'s width at [fontSize] (TextMeasurer's medium weight), [letterSpacing] per character, plus [padding]. */
    fun measureRowWidth(label: String, fontSize: Float, letterSpacing: Float, padding: Int): Int =
        TextMeasurer.measureMedium(label, fontSize) + (letterSpacing * label.length).toInt() + padding
}

/** A decision button's icon asset: buildActionButtons passes it as the binding's last argument. */
internal val ComponentBinding2.icon: String? get() = tooltip

/** CaseReportSection's two- and three-argument withPath: SocialRowParts' form with no subtitle. */
fun withPath(props: ComponentProps, suffix: String, kind: ComponentKind? = null) = props.withPath(suffix, kind)

/** The report section's scroll key part for a case id: the same [sanitizeId]. */
fun keyOf(id: String): String = sanitizeId(id)

/** An icon child (the evidence toggle's chevron): ComponentScope's icon(name) {}. */
fun ComponentScope.childIcon(name: String, block: ComponentScope.(ComponentScope) -> Unit) = icon(name, block)

/** The avatar's dimming overlay: taken, not drawn (the card holds no overlay alpha). */
fun CardBuilder.overlayAlpha(alpha: Float) = Unit

/*
 * The deleted items' dot (CaseReportSection's buildRowEntry reads these three):
 * a 6-unit round dot, vertically centred on the item's 22-unit title row, left of the title at
 * x + 16, one layer above the list, its props from "<key>.dot".
 */
internal fun applyRowEntryBounds(x: Int, dpi: Float, rowY: Ref.IntRef, bounds: BoundsBuilder) {
    bounds.left(dimension(x + 4, dpi))
    bounds.top(dimension(rowY.element + 8, dpi))
    bounds.width(dimension(6, dpi))
    bounds.height(dimension(6, dpi))
}

internal fun applyRowEntryStyle(dpi: Float, layer: Int, style: StyleBuilder) {
    style.background(TextValue.literal(style.palette().mutedText))
    style.radius(3.0f * dpi)
    style.zIndex(layer + 1)
}

internal fun addRowEntryStyle(props: ComponentProps, key: String, card: CardBuilder) {
    applyTo(card, withPath(props, "$key.dot", ComponentKind.Card), ComponentKind.Card)
}
