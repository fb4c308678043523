/*
 * Version details where channel and status both use BadgeTone; path and icon may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class VersionDetails(
    val id: String,
    val name: String,
    val number: String,
    val channel: BadgeTone,
    val prerelease: Boolean,
    val installed: Boolean,
    val path: String?,
    val status: BadgeTone,
    val icon: Icon2?,
)
