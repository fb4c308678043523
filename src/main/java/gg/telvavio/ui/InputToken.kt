/*
 * Checks an input token when it is constructed, and throws on an invalid key or avatar key or on a
 * blank label.
 */
package gg.telvavio.ui

/** An input token with a validated key, a non-blank label, an optional avatar asset key and an optional source. */
public data class InputToken(
  val key: String,
  val label: String,
  val avatarKey: String?,
  val source: Command?,
) {
  init {
    PathValidator.requireValid(key, "input token key")
    require(label.isNotBlank()) { "Input token label must not be blank." }
    // A null avatar key skips validation entirely.
    avatarKey?.let { PathValidator.requireValid(it, "input token avatar asset key") }
  }
}
