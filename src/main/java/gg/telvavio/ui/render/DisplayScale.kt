/*
 * One mutable process-wide value; a write changes it for every reader.
 */
package gg.telvavio.ui.render

/** Global display scale factor, 1 by default. */
object DisplayScale {
    var scale = 1f
}
