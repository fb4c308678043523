/*
 * The names the card files (CardLayoutKt4, CardComponents, CardLayout, CardLayoutKt3) call and no
 * file held, each pointed at the member that does the work: props relocated to a card's name and
 * suffixed for its parts, the props copied onto a card, and the accent palette's card background
 * (the default theme's surface), and the stat card's content.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind

/** [withRelocatedPath] under CardLayoutKt4's name: [fullPath] is the props' subtitle (style class). */
fun ComponentProps.relocatedTo(path: String, kind: ComponentKind? = null, fullPath: String? = null): ComponentProps =
    withRelocatedPath(path, kind, fullPath)

/** [withPathPrefix] under CardLayoutKt4's name: [fullPath] is the props' subtitle (style class). */
fun ComponentProps.pathSuffixed(path: String, kind: ComponentKind? = null, fullPath: String? = null): ComponentProps =
    withPathPrefix(path, kind, fullPath)

/** [applyTo] under CardLayoutKt4's name. */
fun CardBuilder.styleProps(props: ComponentProps, kind: ComponentKind? = null) = applyTo(props, kind)

/** The accent palette's card background: the default theme's surface. */
val Theme2.Palette.cardBackground: Color get() = gg.telvavio.ui.Theme2.default.surface

/** A stat card's content (CardComponents' addCardWithContent): the [StatItem] addStatRow draws. */
typealias StatContent = StatItem
