/*
 * The resolved page background of a skin, under the name the serializer uses for ElementStyle.
 */
package gg.telvavio.ui.theme

/** A resolved page background; the same type as [ElementStyle]. */
typealias BackgroundStyle = ElementStyle
