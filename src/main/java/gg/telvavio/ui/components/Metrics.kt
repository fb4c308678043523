/*
 * Holds default integer layout values (offsets, sizes, paddings, gap and radius) plus a
 * NavigationConfig text style; as a data class, callers override single values with named
 * arguments or copy().
 */
package gg.telvavio.ui.components

data class Metrics(
    val offsetX: Int = 0,
    val offsetY: Int = 0,
    val width: Int = 136,
    val height: Int = 54,
    val textStyle: NavigationConfig = NavigationConfig(),
    val paddingLeft: Int = 54,
    val paddingTop: Int = 13,
    val paddingRight: Int = 42,
    val maxWidth: Int = 1544,
    val gap: Int = 18,
    val itemWidth: Int = 360,
    val itemHeight: Int = 520,
    val trackWidth: Int = 300,
    val trackHeight: Int = 360,
    val thumbSize: Int = 220,
    val labelWidth: Int = 44,
    val labelHeight: Int = 244,
    val radius: Int = 326,
)
