/*
 * Collects shared theme values under Theme2: a palette of named Color constants, BorderStyle fill
 * and border pairs for button states, and asset keys built from coin-spin frame indices and brand
 * names. Other components read these values directly, as SwitchButtonStyle does with
 * Palette.slateGray, so changing a value here changes every place that uses it.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.Color

object Theme2 {
    /**
     * Several entries share a value: transparent and transparentSecondary are both
     * Color.Transparent, navy equals silver, and indigo equals indigoSecondary.
     */
    object Palette {
        val scrim = Color(0xEE000000)
        val shadow = Color(0x42000000)
        val transparent = Color.Transparent
        val transparentSecondary = Color.Transparent
        val slate = Color(0xFF292929)
        val steel = Color(0xFF4F4F4F)
        val crimson = Color(0xE0212121)
        val ivory = Color(0xFFEF4444)
        val graphite = Color(0xF0050506)
        val sand = Color(0xFF9B7116)
        val dimOverlay = Color(0x55000000)
        val cream = Color(0xFFFFC13B)
        val violet = Color(0x99080808)
        val mist = Color(0xFFB16321)
        private val tint = Color(0xFF4A2E1E)
        val frost = Color(0xFFBEEBFF)
        val navy = Color(0xFF151515)
        val azure = Color(0xFF454545)
        val indigo = Color(0xFF787878)
        val silver = Color(0xFF151515)
        val indigoSecondary = Color(0xFF787878)
        val pewter = Color(0xFF3A3A3A)
        val slateGray = Color(0xFF3B3B3B)
    }

    object ButtonStyles {
        val primaryButton = BorderStyle(fill = Color(0xFFFFC600), border = Color(0xFFDE8007))
        val secondaryButton = BorderStyle(fill = Color.White, border = Color.White)
        val disabledButton = BorderStyle(fill = Palette.dimOverlay, border = Palette.dimOverlay)
        val pressedButton = BorderStyle(fill = Color(0xFF8CCF2D), border = Color(0xFF468A28))
        val hoverButton = BorderStyle(fill = Color(0xFFFC3535), border = Color(0xFF9D0000))
        private val focusButton = BorderStyle(fill = Color(0xFF35C2FC), border = Color(0xFF00769D))
    }

    object Reserved

    object AssetKeys {
        /**
         * Thirteen unevenly spaced frame indices from 0 to 47; for example, coinSpinAssetPath(5)
         * gives asset.launcher.godtoken.coin-spin-5.
         */
        val coinSpinFrameIndices = listOf(
            0,
            1,
            2,
            5,
            10,
            15,
            21,
            27,
            33,
            38,
            43,
            46,
            47
        )
        val brandNames = listOf("steam", "discord", "playstation", "googleplay", "apple")
        fun coinSpinAssetPath(index: Int): String = "asset.launcher.godtoken.coin-spin-$index"
        /**
         * The brand is appended unchanged, with no check against brandNames, so
         * brandAssetPath("apple") gives asset.launcher.godtoken.brand-apple.
         */
        fun brandAssetPath(brand: String): String = "asset.launcher.godtoken.brand-$brand"
    }
}

/** [Theme2.Palette] under the name the widget colour defaults use. */
typealias AccentColors = Theme2.Palette
