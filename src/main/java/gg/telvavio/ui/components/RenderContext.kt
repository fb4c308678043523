/*
 * The render context a builder is handed (ToggleRenderer's spec, InstanceHeader's and
 * ModpackUpdate's context): the component scope that carries the scale, the theme and the path
 * child specs are made under.
 */
package gg.telvavio.ui.components

/** A builder's render context: the [ComponentScope2] it makes its specs from. */
typealias RenderContext = ComponentScope2
