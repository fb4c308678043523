/*
 * A private enum with two kinds, visible only within its own file.
 */
package gg.telvavio.ui.components

private enum class ItemKind { Gems, Cosmetic }
