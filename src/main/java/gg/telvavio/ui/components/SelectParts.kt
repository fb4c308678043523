/*
 * The names SelectData and SelectKt are written against, joined to the select parts that exist:
 * the select's default colours (CollectionPanelParts' SelectDefaults and TextDefaults).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

/** The select's default colours under SelectData's names: the box fill SelectDefaults gives. */
object ComponentColors {
    /** The defaults a select's header (its box) takes. */
    object Defaults {
        fun headerColor(): Color? = SelectDefaults.Colors.background
    }
}

/** The select's default text colour (TextDefaults.selectColor), which the theme's replaces. */
object SelectColors {
    fun textColor(): Color = TextDefaults.selectColor
}
