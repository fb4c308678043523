/*
 * The names the moderation case builders (CaseCards) import from gg.telvavio.ui for the props' kinds:
 * a spec's role is its widget kind, its level its layer, and a card's interaction kind the widget
 * kind it takes input as.
 */
package gg.telvavio.ui

/** [Widget] as a spec's role (Modal, List, Card). */
typealias ComponentRole = Widget

/** [LayerKind] as a spec's level (Modal). */
typealias ComponentLevel = LayerKind

/** [Widget] as the kind a bound card takes input as (Button). */
typealias InteractionKind = Widget

/** The image fit a badge icon's image is drawn with. */
typealias ImageMode = gg.telvavio.ui.components.ImageFit
