/*
 * Mutable section entry whose enabled and visible states are DawnValue flags; color may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.DawnValue
import gg.telvavio.ui.Icon2

data class SectionItem(var name: String, var description: String, var color: Icon2?, var enabled: DawnValue<Boolean>, var visible: DawnValue<Boolean>, var mode: ButtonStyle2)
