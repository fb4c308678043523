/*
 * Joins for CaseCards' case card: the names it calls for things the project holds under other
 * names (the id sanitiser, the palette's soft warning and success fills).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextStyle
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
