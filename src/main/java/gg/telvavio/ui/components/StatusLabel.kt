/*
 * Immutable value in which only variant and enabled are public; size defaults to NeutralSmall, and
 * the optional tooltip and progress default to null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Icon2

data class StatusLabel(
    private val title: String,
    private val subtitle: String,
    val variant: Icon2,
    private val size: ButtonStyle2 = ButtonStyle2.NeutralSmall,
    val enabled: Boolean = true,
    private val tooltip: String? = null,
    private val progress: ProgressState? = null,
)
