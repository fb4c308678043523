/*
 * An icon a container draws at one of its edges, under the name ContainerStyle uses for the image
 * asset it shows.
 */
package gg.telvavio.ui.theme

/** A container icon; the same type as [AssetRef]. */
typealias SurfaceIcon = AssetRef
