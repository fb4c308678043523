/*
 * Chooses how toPixels scales a ScrollAmount: by line size or by viewport.
 */
package gg.telvavio.ui

enum class ScrollUnit { Line, Page }
