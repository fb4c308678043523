/*
 * Names the social models use for types that stand elsewhere under another name: a profile
 * activity's reactions are the community entries' reaction counts.
 */
package gg.telvavio.ui.components

/** A profile activity's reaction: the reaction, its count and whether the account chose it. */
typealias BulletEntry = ReactionCount
