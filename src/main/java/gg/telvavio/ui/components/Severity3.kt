/*
 * Three severity levels, with ordinals in declared order: Muted 0, Warning 1, Danger 2.
 */
package gg.telvavio.ui.components

enum class Severity3 {
    Muted,
    Warning,
    Danger
}
