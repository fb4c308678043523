/*
 * Declares eight text roles; declaration order fixes each constant's ordinal and comparison order.
 */
package gg.telvavio.ui

enum class TextRole {
    Display,
    Title,
    Subtitle,
    Body,
    Label,
    Meta,
    Button,
    Pixel,
}

/** [TextRole] under the name its other callers use. */
typealias TextStyle = TextRole
