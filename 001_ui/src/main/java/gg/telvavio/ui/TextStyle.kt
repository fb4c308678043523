/*
 * Names the two text styles, body and heading.
 */
package gg.telvavio.ui

enum class TextStyle {
    Body,
    Heading,
}
