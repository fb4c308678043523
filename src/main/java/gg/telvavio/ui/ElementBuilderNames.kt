/*
 * The names ElementBuilder gives the value types of its settings, for types that stand in this
 * package (or the theme package) under other names: each alias points at the class that holds the
 * value, picked by the field it types and the values the builder sets.
 */
package gg.telvavio.ui

/** A colour (background, foreground and the state colours), [DawnColor] under the builder's name. */
typealias Tint = DawnColor
