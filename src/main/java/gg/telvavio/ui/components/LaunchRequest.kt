package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/** Title and subtitle with a dismissible flag, two optional icons and an optional edition. */
data class LaunchRequest(val title: String, val subtitle: String, val dismissible: Boolean = false, val icon: Icon2? = null, val action: Icon2? = null, val style: Edition? = null)
