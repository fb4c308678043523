/*
 * IconTint: the colours an icon is drawn in, at rest and while active (LockStateKt, EmptyStateKt).
 */
package gg.telvavio.ui

/** An icon's tint: [normal] at rest, [active] while hovered or pressed. */
data class IconTint(val normal: Color, val active: Color)
