/*
 * The shape and extras types a ChatSection holds. No file reads a member of either, so both are
 * written with none.
 */
package gg.telvavio.ui.components

/** A chat section's shape settings. */
class Modifiers

/** A chat section's extra empty-state content. */
class EmptyState2
