/*
 * A resolved button variant, under the name the contrast checks use for ButtonSpec.
 */
package gg.telvavio.ui.theme

/** The same type as [ButtonSpec]. */
typealias ButtonSkin = ButtonSpec
