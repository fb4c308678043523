/*
 * The targets a theme may give its own shape (corner radius): the popover a select's menu opens in.
 */
package gg.telvavio.ui.shapes

/** A widget target of a theme's shapes. */
enum class ShapeTarget { Popover }
