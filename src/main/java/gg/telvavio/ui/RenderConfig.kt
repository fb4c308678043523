/*
 * Rendering options with defaults for every value, so RenderConfig() needs no arguments.
 */
package gg.telvavio.ui

public data class RenderConfig(
  val frame: Option = Option(),
  val style: ThemeBundle = ThemeBundle(),
  private val anchor: Key? = null,
  private val extras: Set<Modifier> = emptySet()
)
