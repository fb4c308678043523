/*
 * The shell's theme at the start: the account's selected theme id resolved in the shipped theme
 * manifest (DawnThemeRegistry.bundled) against the entitlements the account holds, its date window
 * and no debug unlock; then the colour theme of the resolved theme, from the theme preset of the
 * same id (ThemePresets) written slot by slot into the Dawn palette, with the background of the
 * theme as createState builds it (DawnThemeEntry.resolveTheme), and built by ThemeFactory;
 * that preset is selected as the theme in use (CurrentTheme). A theme chosen in Themes goes the
 * same way (choose): the registry resolves it against the account's entitlements, and a theme the
 * account may not use leaves the theme in use as it is.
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
import gg.telvavio.ui.components.resolveTheme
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

    /**
     * The colour theme of [resolved]: its preset's colours over the Dawn palette (Dawn's own when no
     * preset has its id), the background the theme's art takes as createState builds it.
     */
    fun colorTheme(resolved: ResolvedTheme): Theme2 {
        val art = resolved.theme.resolveTheme().artHelper
        val preset = ThemePresets.findTheme(resolved.theme.id.value) ?: return Theme2.default
        val palette = preset.image.colors.entries.fold(ThemeColors2.dawn) { palette, (token, color) ->
            ThemeColorSlot.fromJsonKey(token.key)?.let { palette.writeSlot(it, color) } ?: palette
        }.writeSlot(ThemeColorSlot.Background, art.background)
        return ThemeContrastEnforcer.applyContrast(ThemeFactory(palette).buildTheme())
    }

    /**
     * Chooses the theme [id] for [shell]'s account: the theme [registry] resolves for it at
     * [nowMillis] against the account's entitlements (no debug unlock) becomes the shell's theme and
     * the theme in use, when it is the theme asked for. A theme the account may not use (one that
     * needs an entitlement it lacks, out of its date window, dev-only) or an unknown id changes
     * nothing. Returns whether the theme changed.
     */
    fun choose(shell: LauncherShell, id: String, nowMillis: Long = System.currentTimeMillis(), registry: DawnThemeRegistry = DawnThemeRegistry.bundled): Boolean {
        val themeId = runCatching { ThemeId(id) }.getOrNull() ?: return false
        val resolved = registry.resolveTheme(themeId, shell.launcher.entitlements(), nowMillis, debugEnableAll = false)
        if (resolved.theme.id != themeId) return false
        shell.theme = use(resolved)
        shell.themeName = resolved.theme.displayName
        return true
    }
}
