/*
 * Immutable holder of seven private, optional icon slots, all null by default, set only through
 * the constructor or copy.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class LayoutSlots(
    private val header: Icon2? = null,
    private val body: Icon2? = null,
    private val footer: Icon2? = null,
    private val leftPanel: Icon2? = null,
    private val rightPanel: Icon2? = null,
    private val overlay: Icon2? = null,
    private val background: Icon2? = null,
)
