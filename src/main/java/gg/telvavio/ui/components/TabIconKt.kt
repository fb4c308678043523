/*
 * Maps a tab type to an icon asset key, falling back to the caller's value and then to a cosmetics
 * icon.
 */
package gg.telvavio.ui.components

fun defaultTabIcon(type: String, fallback: String?): String = when (type) {
   "home", "featured" -> "asset.launcher.nav.home"
   "hats", "pets", "wings", "auras", "cloaks", "arm", "back", "face", "shields", "boots", "partners" ->
       "asset.launcher.ui.store-$type"
   "gold" -> "logo-dawn-d-white"
   else -> fallback ?: "asset.launcher.nav.cosmetics-wand"
}
