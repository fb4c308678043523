/*
 * Plain record of one version, with optional notes and icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class VersionEntry(
    val id: String,
    val name: String,
    val number: String,
    val notes: String?,
    val date: String,
    val icon: Icon2?,
)
