/*
 * Reads the default theme's colors once and keeps them as fixed properties of a singleton, so
 * components can use a color without asking the theme each time. Kotlin initializes the object on
 * its first access, and every property is filled in at that moment. The values stay as they were
 * then, and later reads never call the theme again. Public properties are read from other files.
 * For example, ComponentSpec4 uses one of them as a default color.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Theme

/**
 * Colors of the default theme.
 */
object ThemeHolder {
    /**
     * Properties are initialized from top to bottom, so themeColor01() is the first theme call.
     * All sixty-two calls run together on the first access to ThemeHolder. A failure in any one of
     * them fails that first access.
     */
    private val themeColor01 = Theme.default.themeColor01()
    val themeColor02 = Theme.default.themeColor02()
    private val themeColor03 = Theme.default.themeColor03()
    val themeColor04 = Theme.default.themeColor04()
    val themeColor05 = Theme.default.themeColor05()
    private val themeColor06 = Theme.default.themeColor06()
    private val themeColor07 = Theme.default.themeColor07()
    private val themeColor08 = Theme.default.themeColor08()
    private val themeColor09 = Theme.default.themeColor09()
    val themeColor10 = Theme.default.themeColor10()
    private val themeColor11 = Theme.default.themeColor11()
    val themeColor12 = Theme.default.themeColor12()
    val themeColor13 = Theme.default.themeColor13()
    private val themeColor14 = Theme.default.themeColor14()
    private val themeColor15 = Theme.default.themeColor15()
    val themeColor16 = Theme.default.themeColor16()
    val themeColor17 = Theme.default.themeColor17()
    val themeColor18 = Theme.default.themeColor18()
    /**
     * ComponentSpec4 uses this one color as the default for both primaryColor and secondaryColor,
     * so a spec that sets neither draws both in the same color.
     */
    val themeColor19 = Theme.default.themeColor19()
    val themeColor20 = Theme.default.themeColor20()
    val themeColor21 = Theme.default.themeColor21()
    val themeColor22 = Theme.default.themeColor22()
    val themeColor23 = Theme.default.themeColor23()
    val themeColor24 = Theme.default.themeColor24()
    val themeColor25 = Theme.default.themeColor25()
    val themeColor26 = Theme.default.themeColor26()
    private val themeColor27 = Theme.default.themeColor27()
    val themeColor28 = Theme.default.themeColor28()
    private val themeColor29 = Theme.default.themeColor29()
    val themeColor30 = Theme.default.themeColor30()
    val themeColor31 = Theme.default.themeColor31()
    val themeColor32 = Theme.default.themeColor32()
    val themeColor33 = Theme.default.themeColor33()
    val themeColor34 = Theme.default.themeColor34()
    val themeColor35 = Theme.default.themeColor35()
    val themeColor36 = Theme.default.themeColor36()
    /**
     * Private properties can be read only inside ThemeHolder, but they are still computed during
     * initialization along with the public ones.
     */
    private val themeColor37 = Theme.default.themeColor37()
    private val themeColor38 = Theme.default.themeColor38()
    private val themeColor39 = Theme.default.themeColor39()
    private val themeColor40 = Theme.default.themeColor40()
    private val themeColor41 = Theme.default.themeColor41()
    val themeColor42 = Theme.default.themeColor42()
    val themeColor43 = Theme.default.themeColor43()
    val themeColor44 = Theme.default.themeColor44()
    private val themeColor45 = Theme.default.themeColor45()
    private val themeColor46 = Theme.default.themeColor46()
    private val themeColor47 = Theme.default.themeColor47()
    private val themeColor48 = Theme.default.themeColor48()
    private val themeColor49 = Theme.default.themeColor49()
    private val themeColor50 = Theme.default.themeColor50()
    private val themeColor51 = Theme.default.themeColor51()
    val themeColor52 = Theme.default.themeColor52()
    val themeColor53 = Theme.default.themeColor53()
    val themeColor54 = Theme.default.themeColor54()
    val themeColor55 = Theme.default.themeColor55()
    val themeColor56 = Theme.default.themeColor56()
    val themeColor57 = Theme.default.themeColor57()
    val themeColor58 = Theme.default.themeColor58()
    val themeColor59 = Theme.default.themeColor59()
    private val themeColor60 = Theme.default.themeColor60()
    private val themeColor61 = Theme.default.themeColor61()
    private val themeColor62 = Theme.default.themeColor62()
}

/** [ThemeHolder] under the name some widget defaults read it by. */
typealias ColorPalette3 = ThemeHolder
