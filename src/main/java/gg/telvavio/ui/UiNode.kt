/*
 * What window handling needs to know of a node: whether it shows, takes input and is opaque, its
 * declared kind and how it is presented.
 */
package gg.telvavio.ui

/** A node as window rules classify it. */
interface UiNode {
    val visible: Boolean
    val enabled: Boolean
    val opacity: Float
    /** The declared node, whose kind is read. */
    val spec: Attribute
    /** Presentation settings: the widget it is shown as and its dialog, if any. */
    val presentation: ElementProps
}
