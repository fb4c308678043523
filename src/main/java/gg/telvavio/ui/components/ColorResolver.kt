/*
 * Returns the fallback when the option uses its default color, otherwise the option's own color.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

fun resolveColor(option: LoaderOption, fallback: Color): Color = if (option.usesDefaultColor()) fallback else option.color()
