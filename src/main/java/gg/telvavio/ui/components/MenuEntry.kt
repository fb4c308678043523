/*
 * Immutable menu item value; being a data class, it gets value equality and copy().
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class MenuEntry(val title: String, val position: Int, val icon: Icon2, val description: String)
