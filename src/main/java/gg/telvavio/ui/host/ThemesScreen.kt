/*
 * The Themes destination (the rail's Themes, the title bar's theme chip and theme customizer): the
 * themes of the shipped theme manifest (DawnThemeRegistry.bundled) as the account may use them now.
 * A theme it may use is a button that chooses it (ShellTheme.choose: the registry's entitlement
 * check, then createState's build of it becomes the shell's theme); a theme it may not use shows
 * LockStateKt's lock notice with the reason, and choosing it changes nothing.
 */
package gg.telvavio.ui.host

import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.components.ComponentContext
import gg.telvavio.ui.components.DawnThemeRegistry
import gg.telvavio.ui.components.LockStateContent
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.ThemeAvailability
import gg.telvavio.ui.components.renderLockState

/** The Themes screen: one row per manifest theme, in manifest order. */
object ThemesScreen : ShellScreen {
    override val section = NavSection.Themes

    /** The action prefix that chooses a theme; the theme's id follows. */
    const val CHOOSE = "themes.choose."

    /** The id base of the rows: `themes-<theme id>`. */
    const val PATH = "themes"

    private const val ROW_WIDTH = 360
    private const val ROW_HEIGHT = 80

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val themes = DawnThemeRegistry.bundled.evaluateThemes(shell.launcher.entitlements(), System.currentTimeMillis())
        themes.forEachIndexed { i, entry ->
            val id = entry.theme.id.value
            val top = 24f + i * (ROW_HEIGHT + 16f)
            if (entry.availability == ThemeAvailability.Available) {
                val inUse = entry.theme.displayName == shell.themeName
                scope.button("$PATH-$id") {
                    text(entry.theme.displayName + if (inUse) "  ·  in use" else "")
                    onClick(Icon2(CHOOSE + id))
                    bounds {
                        x(Dimension.Pixels(24f)); y(Dimension.Pixels(top))
                        width(Dimension.Pixels(ROW_WIDTH.toFloat())); height(Dimension.Pixels(48f))
                    }
                }
            } else {
                scope.box("$PATH-$id") {
                    bounds {
                        x(Dimension.Pixels(24f)); y(Dimension.Pixels(top))
                        width(Dimension.Pixels(ROW_WIDTH.toFloat())); height(Dimension.Pixels(ROW_HEIGHT.toFloat()))
                    }
                    onClick(Icon2(CHOOSE + id))
                    renderLockState(
                        "$PATH-$id-lock", LockStateContent(id, entry.theme.displayName, lockReason(entry.availability)),
                        ComponentContext("$PATH-$id"), ROW_WIDTH, ROW_HEIGHT,
                    )
                }
            }
        }
    }

    override fun handle(action: String, shell: LauncherShell): Boolean {
        if (!action.startsWith(CHOOSE)) return false
        ShellTheme.choose(shell, action.removePrefix(CHOOSE))
        return true
    }

    /** Why a theme the account may not use is locked. */
    private fun lockReason(availability: ThemeAvailability): String = when (availability) {
        ThemeAvailability.MissingEntitlement -> "Needs an entitlement this account does not hold"
        ThemeAvailability.DevOnly -> "Only in development builds"
        ThemeAvailability.NotYetAvailable -> "Not available yet"
        ThemeAvailability.Expired -> "No longer available"
        ThemeAvailability.Available -> ""
    }
}
