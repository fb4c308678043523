/*
 * Holds two string-keyed style maps, labelled current and previous.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Style2

data class StatePair(
    val current: Map<String, Style2>,
    val previous: Map<String, Style2>,
)
