/*
 * The style spec that DefaultStyle shares one instance of. No file reads a member of it, so it
 * holds none.
 */
package gg.telvavio.ui.theme

/** A style spec; [DefaultStyle] is its shared default instance. */
open class AxisSpec
