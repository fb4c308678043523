/*
 * Names the two font families, body and heading.
 */
package gg.telvavio.ui

/** The font family text is set in. */
enum class FontFamily {
    Body,
    Heading,
}
