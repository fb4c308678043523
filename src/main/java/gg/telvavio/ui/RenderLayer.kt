/*
 * The render layer a component's props place it on, under the name the applied-items menu and the
 * page header give it: the LayerKind enum.
 */
package gg.telvavio.ui

/** [LayerKind] under the name its callers give it. */
typealias RenderLayer = LayerKind
