/*
 * Holds an optional header icon and an optional footer icon, both null by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon

data class HeaderFooter(val header: Icon? = null, val footer: Icon? = null)
