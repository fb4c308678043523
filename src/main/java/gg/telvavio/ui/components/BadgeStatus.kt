/*
 * Marks a badge as earned, the next one, or still locked.
 */
package gg.telvavio.ui.components

enum class BadgeStatus {
    Earned,
    Next,
    Locked,
}
