/*
 * Adjusts the foreground colors of a theme so they meet minimum contrast ratios against their
 * backgrounds. Each ContrastRule pairs one foreground role with the background roles it is drawn
 * on and a required ratio. applyContrast walks the rules in list order and checks a rule only
 * where the theme differs from Theme2.default. It passes each foreground that is checked through
 * ColorUtils.ensureContrastAgainst and writes back any color that changes.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.ColorUtils

object ThemeContrastEnforcer {
    /**
     * One requirement: the foreground role must reach minRatio against every listed background.
     */
    private class ContrastRule(
        val foreground: ColorRole,
        val backgrounds: List<ColorRole>,
        val minRatio: Double
    )
    
    // Panel backgrounds that text is checked against
    private val panelRoles = listOf(
        ColorRole.SurfaceBase,
        ColorRole.SurfaceNavigation,
        ColorRole.SurfaceCard,
        ColorRole.SurfaceRaised,
        ColorRole.Shell,
        ColorRole.Panel,
        ColorRole.ListRow,
        ColorRole.WorkbenchHeader,
        ColorRole.StatPanel,
    )
    
    /**
     * Order matters: each rule sees the colors changed by earlier rules, so a change made to
     * AccentDawn or McpvpAccent here is in place before TextOnAccent is checked against them.
     */
    private val contrastRules = listOf(
        // --- Accent colors on base surfaces (3:1) ---
        ContrastRule(ColorRole.DawnAccent, listOf(ColorRole.SurfaceBase, ColorRole.SurfaceNavigation), 3.0),
        ContrastRule(ColorRole.AccentDawn, listOf(ColorRole.SurfaceBase, ColorRole.SurfaceNavigation), 3.0),
        ContrastRule(ColorRole.McpvpAccent, listOf(ColorRole.SurfaceBase, ColorRole.SurfaceNavigation), 3.0),
        
        // --- Text on all panel backgrounds ---
        ContrastRule(ColorRole.TextPrimary, panelRoles, 4.5),
        ContrastRule(ColorRole.TextStrong, panelRoles, 4.5),
        ContrastRule(ColorRole.TextBright, panelRoles, 4.5),
        ContrastRule(ColorRole.ButtonText, panelRoles, 4.5),
        ContrastRule(ColorRole.TextSecondary, panelRoles, 4.5),
        ContrastRule(ColorRole.TextMuted, panelRoles, 4.5),
        ContrastRule(ColorRole.TextMeta, panelRoles, 4.5),
        ContrastRule(ColorRole.Link, listOf(ColorRole.SurfaceBase, ColorRole.SurfaceCard), 4.5),
        
        // --- Inputs (lower standard) ---
        ContrastRule(ColorRole.InputPlaceholder, listOf(ColorRole.WorkbenchInset, ColorRole.SurfaceBase), 3.0),
        ContrastRule(ColorRole.SelectChevron, listOf(ColorRole.WorkbenchInset, ColorRole.SurfaceRaised), 3.0),
        
        // --- Text on accent-filled surfaces ---
        ContrastRule(ColorRole.TextOnAccent, listOf(ColorRole.AccentDawn, ColorRole.McpvpAccent, ColorRole.Success, ColorRole.Danger), 4.5),
        
        // --- Text on its own paired fill ---
        ContrastRule(ColorRole.AccentInk, listOf(ColorRole.DawnAccent), 4.5),
        ContrastRule(ColorRole.GemsPillText, listOf(ColorRole.GemsPillFill), 4.5),
        ContrastRule(ColorRole.NewsChipDawnText, listOf(ColorRole.NewsChipDawn), 4.5),
        ContrastRule(ColorRole.NewsChipMcpvpText, listOf(ColorRole.NewsChipMcpvp), 4.5),
        ContrastRule(ColorRole.NewsChipNewText, listOf(ColorRole.NewsChipNew), 4.5),
    )
    
    /**
     * Returns the input theme itself when no rule changes a color; otherwise it returns a theme
     * built through withColors.
     */
    fun applyContrast(theme: Theme2): Theme2 {
        val defaultTheme = Theme2.default
        var result = theme
        
        // A background is checked only if it or the rule's foreground differs from the default.
        // For example, if only SurfaceCard is customized, TextPrimary is checked against
        // SurfaceCard alone.
        for (rule in contrastRules) {
            // Whether the foreground differs from the default theme
            val fgIsCustomized = result.colorOf(rule.foreground) != defaultTheme.colorOf(rule.foreground)
            
            // Collect background colors that are relevant for this rule
            val bgColors = rule.backgrounds
                .filter { bg ->
                    // Only check backgrounds that the user has customized,
                    // OR if the foreground is also customized (then check everything)
                    fgIsCustomized ||
                    result.colorOf(bg) != defaultTheme.colorOf(bg)
                }
                .map { bg ->
                    ColorUtils.compositeOver(result.colorOf(bg), result.backdrop())
                }
            
            // Nothing relevant is customized, so the rule is skipped; with an all-default theme,
            // every rule lands here.
            if (bgColors.isEmpty()) continue
            
            val currentFg = result.colorOf(rule.foreground)
            // The backgrounds were first composited over the theme backdrop, so translucent fills
            // are measured as they appear on screen.
            val fixedFg = ColorUtils.ensureContrastAgainst(currentFg, bgColors, rule.minRatio)
            
            // Writing back only changed colors keeps roles that already pass untouched and avoids
            // a withColors call.
            if (fixedFg != currentFg) {
                result = result.withColors(mapOf(rule.foreground to fixedFg))
            }
        }
        
        // Colors changed by earlier rules are already in result, so the returned theme carries
        // every adjustment made.
        return result
    }
}
