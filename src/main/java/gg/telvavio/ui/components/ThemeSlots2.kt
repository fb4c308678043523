/*
 * Declares an immutable set of fourteen optional Icon2 slots, each defaulting to null, so callers
 * fill only the positions they need.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ThemeSlots2(
    val header: Icon2? = null,
    val title: Icon2? = null,
    val subtitle: Icon2? = null,
    val body: Icon2? = null,
    val left: Icon2? = null,
    val right: Icon2? = null,
    val top: Icon2? = null,
    val bottom: Icon2? = null,
    val first: Icon2? = null,
    val second: Icon2? = null,
    val third: Icon2? = null,
    val sidebar: Icon2? = null,
    val inner: Icon2? = null,
    val footer: Icon2? = null,
)
