/*
 * The accent families a colour can belong to (the gems accent of pinned profile cards) and
 * themedColor, which gives a family's colour in the current theme.
 */
package gg.telvavio.ui

/** An accent family whose colours a theme may set. */
enum class AccentTheme { Gems }

/**
 * [color] of the [accent] family as [theme] shows it: no bundled theme sets its own accent
 * families, so the colour stays as given.
 */
fun themedColor(theme: Theme2, color: DawnColor, accent: AccentTheme): DawnColor = color
