/*
 * Subclass of IllegalArgumentException, so handlers that catch that type catch it too.
 */
package gg.telvavio.ui.components

class DawnThemeManifestParseException(message: String, cause: Throwable? = null) : IllegalArgumentException(message, cause)
