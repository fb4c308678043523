/*
 * The error a theme document that cannot be read is refused with: not JSON, not a JSON object, or
 * larger than the codec accepts.
 */
package gg.telvavio.ui.theme

/** Thrown when a theme document is malformed. */
class ThemeParseException(message: String) : IllegalArgumentException(message)
