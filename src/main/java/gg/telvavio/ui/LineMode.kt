/*
 * Plain enum constants; no behavior is attached to either mode.
 */
package gg.telvavio.ui

/** Whether a field holds a single line or multiple lines. */
enum class LineMode {
    SingleLine,
    Multiline,
}
