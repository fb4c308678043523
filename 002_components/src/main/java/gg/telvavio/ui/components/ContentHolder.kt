/*
 * Wraps a single icon as the content of a holder value.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon

data class ContentHolder(val content: Icon)
