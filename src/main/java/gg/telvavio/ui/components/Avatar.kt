/*
 * Initial defaults to the first letter in name, or null if there is none.
 */
package gg.telvavio.ui.components

data class Avatar(
    val name: String,
    val tag: String = "",
    val url: String? = null,
    val initial: String? = name.firstOrNull { it.isLetter() }?.toString(),
)
