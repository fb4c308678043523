/*
 * The names CardTheme declares its fields with and no file held: the card's text style is the
 * layout variant CardLayout compares it with (Overlay, Compact, Split...), and the icon style's
 * slot position, which no caller reads.
 */
package gg.telvavio.ui.components

/** A card theme's text style: the [LayoutVariant] CardLayout compares it with. */
typealias CardStyle2 = LayoutVariant

/** The slot position a card theme's icon style names; it carries nothing any caller reads. */
class SlotPosition
