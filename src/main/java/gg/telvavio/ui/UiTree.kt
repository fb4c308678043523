/*
 * The laid-out tree under the name the report evidence's video-stage lookup gives it.
 */
package gg.telvavio.ui

/** A laid-out tree: the LayoutNode the layout engine returns. */
typealias UiTree = LayoutNode
