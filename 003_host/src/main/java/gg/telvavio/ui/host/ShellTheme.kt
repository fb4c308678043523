/*
 * The shell's theme at the start: the account's selected theme id resolved in the shipped theme
 * manifest (DawnThemeRegistry.bundled) against the entitlements the account holds, its date window
 * and no debug unlock; then the colour theme of the resolved theme, from the theme preset of the
 * same id (ThemePresets) written slot by slot into the Dawn palette and built by ThemeFactory;
 * that preset is selected as the theme in use (CurrentTheme).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColorSlot
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.ThemeContrastEnforcer
import gg.telvavio.ui.ThemeFactory
import gg.telvavio.ui.components.DawnThemeRegistry
import gg.telvavio.ui.components.ResolvedTheme
import gg.telvavio.ui.components.ThemeId
import gg.telvavio.ui.theme.CurrentTheme
import gg.telvavio.ui.theme.ThemePresets

/** How the start picks and builds the shell's theme. */
object ShellTheme {
    /**
     * The theme [server]'s account selected, as [registry] resolves it at [nowMillis]: a theme the
     * account may not use, or an id that names none (or is not a valid id), falls back to the
     * registry's default.
     */
    fun resolve(server: LauncherServer, nowMillis: Long = System.currentTimeMillis(), registry: DawnThemeRegistry = DawnThemeRegistry.bundled): ResolvedTheme =
        registry.resolveTheme(runCatching { ThemeId(server.selectedTheme()) }.getOrNull(), server.entitlements(), nowMillis, debugEnableAll = false)

    /**
     * The theme the shell is built with: [resolved]'s preset (Dawn's when no preset has its id)
     * becomes the theme in use (`CurrentTheme`, which ThemeDefaults reads as `Theme.current()`),
     * and its colour theme is returned.
     */
    fun use(resolved: ResolvedTheme): Theme2 {
        val preset = ThemePresets.findTheme(resolved.theme.id.value) ?: ThemePresets.dawnTheme
        CurrentTheme.select(preset.image, preset.source)
        return colorTheme(resolved)
    }

    /** The colour theme of [resolved]: its preset's colours over the Dawn palette; Dawn's own when no preset has its id. */
    fun colorTheme(resolved: ResolvedTheme): Theme2 {
        val preset = ThemePresets.findTheme(resolved.theme.id.value) ?: return Theme2.default
        val palette = preset.image.colors.entries.fold(ThemeColors2.dawn) { palette, (token, color) ->
            ThemeColorSlot.fromJsonKey(token.key)?.let { palette.writeSlot(it, color) } ?: palette
        }
        return ThemeContrastEnforcer.applyContrast(ThemeFactory(palette).buildTheme())
    }
}
