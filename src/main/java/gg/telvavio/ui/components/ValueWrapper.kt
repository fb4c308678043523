/*
 * Wraps a single Icon2 tint; as a data class, equality follows that tint.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class ValueWrapper(
    val tint: Icon2,
)
