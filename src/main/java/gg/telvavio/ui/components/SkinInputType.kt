/*
 * Lists the ways to add a skin. Each key is the string stored in SkinDialogState.type.
 */
package gg.telvavio.ui.components

enum class SkinInputType(val key: String, val label: String) {
    File("file", "File"),
    Username("username", "Username"),
    Url("url", "URL"),
}
