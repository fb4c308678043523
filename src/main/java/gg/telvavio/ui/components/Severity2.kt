/*
 * Four severity levels an Alert can carry, with Information as the default.
 */
package gg.telvavio.ui.components

public enum class Severity2 {
    Information,
    Success,
    Warning,
    Neutral,
}
