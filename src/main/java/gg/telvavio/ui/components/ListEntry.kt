/*
 * Immutable string key tagged with a Color, compared by both fields.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class ListEntry(val key: String, val kind: Color)
