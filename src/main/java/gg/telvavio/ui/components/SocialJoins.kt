/*
 * Names the social models use for types that stand elsewhere under another name: a profile
 * activity's reactions are the community entries' reaction counts, and a list row's icons
 * (IconTextItem, a community card's menu row) are button icons.
 */
package gg.telvavio.ui.components

/** A profile activity's reaction: the reaction, its count and whether the account chose it. */
typealias BulletEntry = ReactionCount

/** A list row's start or end icon: a button icon, by asset key. */
typealias ItemIcon = gg.telvavio.ui.ButtonIcon
