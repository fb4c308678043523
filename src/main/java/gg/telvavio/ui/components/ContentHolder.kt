/*
 * Wraps a single icon as the content of a holder value, with the action a control showing it fires.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon
import gg.telvavio.ui.Icon2

data class ContentHolder(val content: Icon, val handler: Icon2? = null)
