/*
 * The flat skin a ThemedStyle may carry: it gives the flat surface (colours per interaction state)
 * a button kind takes under a server brand, and the one an element type takes, selected or not.
 * Not the theme document's resolved Skin (gg.telvavio.ui.theme.Skin), which ThemedStyle keeps
 * apart as its extra.
 */
package gg.telvavio.ui

/** Resolves flat surfaces for buttons and elements; null where it styles none. */
interface Skin {
    fun resolve(kind: ButtonKind, brand: ServerBrand): FlatSurface?

    fun resolve(elementType: ElementType, selected: Boolean): FlatSurface?
}
