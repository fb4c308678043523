/*
 * The names CardTheme declares its fields with: the card's text style is the
 * layout variant CardLayout compares it with (Overlay, Compact, Split...), and the icon style's
 * slot position, the content anchor CardLayout reads it as.
 */
package gg.telvavio.ui.components

/** A card theme's text style: the [LayoutVariant] CardLayout compares it with. */
typealias CardStyle2 = LayoutVariant

/** The slot a card theme's icon style names: where the card's text sits ([PanelPlacement]: Top, Bottom, Split). */
typealias SlotPosition = PanelPlacement
