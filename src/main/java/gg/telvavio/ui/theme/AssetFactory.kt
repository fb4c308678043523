/*
 * The skin resolver under the name the contrast checks call it by.
 */
package gg.telvavio.ui.theme

/** The same resolver as [LayoutFactory]; callers use its skin(theme). */
typealias AssetFactory = LayoutFactory
