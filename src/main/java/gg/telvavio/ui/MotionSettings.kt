/*
 * Paint-only motion stays on unless the property is exactly "false", including when unset.
 */
package gg.telvavio.ui

object MotionSettings {

    fun isPaintOnlyMotion(): Boolean {
        return System.getProperty("dawn.ui.paintOnlyMotion") != "false"
    }
}
