/*
 * Mutable record with all-var properties, so equals and hashCode follow later field changes.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Icon2

data class ComponentSnapshot(
    var name: String,
    var title: String,
    var icon: Icon2?,
    var style: ButtonStyle2,
    var enabled: Boolean,
    var hint: String?,
)
