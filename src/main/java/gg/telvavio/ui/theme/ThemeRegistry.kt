/*
 * Builds a fixed list of named Sizing entries and indexes it by name once, when the object is
 * first accessed. Each entry pairs a sprite name with a width, a height, four edge values, a color
 * and, for most entries, two trailing constants. Most entries go through createSprite, which
 * applies one padding value to all four edges. The two scrollbar entries call Sizing directly with
 * their own per-edge values. Callers read the table only through getSprite or hasSprite, and it
 * never changes after initialization.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

/**
 * As an object, its properties are built once on first access, and the initializers run top to
 * bottom. That order is why sprites must stay declared before spritesByName.
 */
object ThemeRegistry {
    /**
     * Names are exact lookup keys: button entries follow group, variant and state, while the
     * scrollbar entries use short names such as "scrollbar-thumb" with no prefix. In several
     * variants, normal and hover (or highlight and highlight-hover) hold the same color value as
     * separate entries, so each must be edited on its own. The scrollbar calls pass named
     * arguments and then a positional color. Kotlin accepts this only while each named argument
     * sits in its own parameter position, and their last two Sizing parameters come from its
     * defaults.
     */
    private val sprites = listOf(
        // buttons (default)
        createSprite("asset.launcher.theme.dawn-ui.button.default.normal", 64, 64, 16, DawnColor(0xFF1E1E1E)),
        createSprite("asset.launcher.theme.dawn-ui.button.default.hover", 64, 64, 16, DawnColor(0xFF232323)),
        createSprite("asset.launcher.theme.dawn-ui.button.default.focus", 64, 64, 16, DawnColor(0xFF222222)),
        createSprite("asset.launcher.theme.dawn-ui.button.default.highlight", 64, 64, 16, DawnColor(0xFF272727)),
        createSprite("asset.launcher.theme.dawn-ui.button.default.highlight-hover", 64, 64, 16, DawnColor(0xFF2D2D2D)),
        createSprite("asset.launcher.theme.dawn-ui.button.default.highlight-focus", 64, 64, 16, DawnColor(0xFF272727)),

        // buttons (primary)
        createSprite("asset.launcher.theme.dawn-ui.button.primary.normal", 64, 64, 16, DawnColor(0xFF22201D)),
        createSprite("asset.launcher.theme.dawn-ui.button.primary.hover", 64, 64, 16, DawnColor(0xFF22201D)),
        createSprite("asset.launcher.theme.dawn-ui.button.primary.focus", 64, 64, 16, DawnColor(0xFF25221C)),
        createSprite("asset.launcher.theme.dawn-ui.button.primary.highlight", 64, 64, 16, DawnColor(0xFF2A241C)),
        createSprite("asset.launcher.theme.dawn-ui.button.primary.highlight-hover", 64, 64, 16, DawnColor(0xFF2A241C)),
        createSprite("asset.launcher.theme.dawn-ui.button.primary.highlight-focus", 64, 64, 16, DawnColor(0xFF28231C)),

        // buttons (danger)
        createSprite("asset.launcher.theme.dawn-ui.button.danger.normal", 64, 64, 16, DawnColor(0xFF241E1E)),
        createSprite("asset.launcher.theme.dawn-ui.button.danger.hover", 64, 64, 16, DawnColor(0xFF241E1E)),
        createSprite("asset.launcher.theme.dawn-ui.button.danger.focus", 64, 64, 16, DawnColor(0xFF2D1F1F)),
        createSprite("asset.launcher.theme.dawn-ui.button.danger.highlight", 64, 64, 16, DawnColor(0xFF2A1F1F)),
        createSprite("asset.launcher.theme.dawn-ui.button.danger.highlight-hover", 64, 64, 16, DawnColor(0xFF2A1F1F)),
        createSprite("asset.launcher.theme.dawn-ui.button.danger.highlight-focus", 64, 64, 16, DawnColor(0xFF271E1E)),

        // buttons (success)
        createSprite("asset.launcher.theme.dawn-ui.button.success.normal", 64, 64, 16, DawnColor(0xFF1E221D)),
        createSprite("asset.launcher.theme.dawn-ui.button.success.hover", 64, 64, 16, DawnColor(0xFF1E221D)),
        createSprite("asset.launcher.theme.dawn-ui.button.success.focus", 64, 64, 16, DawnColor(0xFF1F281C)),
        createSprite("asset.launcher.theme.dawn-ui.button.success.highlight", 64, 64, 16, DawnColor(0xFF1F261D)),
        createSprite("asset.launcher.theme.dawn-ui.button.success.highlight-hover", 64, 64, 16, DawnColor(0xFF1F261D)),
        createSprite("asset.launcher.theme.dawn-ui.button.success.highlight-focus", 64, 64, 16, DawnColor(0xFF1F261D)),

        // buttons (info)
        createSprite("asset.launcher.theme.dawn-ui.button.info.normal", 64, 64, 16, DawnColor(0xFF1C2024)),
        createSprite("asset.launcher.theme.dawn-ui.button.info.hover", 64, 64, 16, DawnColor(0xFF1C2024)),
        createSprite("asset.launcher.theme.dawn-ui.button.info.focus", 64, 64, 16, DawnColor(0xFF1C2228)),
        createSprite("asset.launcher.theme.dawn-ui.button.info.highlight", 64, 64, 16, DawnColor(0xFF1C232A)),
        createSprite("asset.launcher.theme.dawn-ui.button.info.highlight-hover", 64, 64, 16, DawnColor(0xFF1C232A)),
        createSprite("asset.launcher.theme.dawn-ui.button.info.highlight-focus", 64, 64, 16, DawnColor(0xFF1C2228)),

        // buttons (warning)
        createSprite("asset.launcher.theme.dawn-ui.button.warning.normal", 64, 64, 16, DawnColor(0xFF241F1C)),
        createSprite("asset.launcher.theme.dawn-ui.button.warning.hover", 64, 64, 16, DawnColor(0xFF241F1C)),
        createSprite("asset.launcher.theme.dawn-ui.button.warning.focus", 64, 64, 16, DawnColor(0xFF2D211B)),
        createSprite("asset.launcher.theme.dawn-ui.button.warning.highlight", 64, 64, 16, DawnColor(0xFF2A201C)),
        createSprite("asset.launcher.theme.dawn-ui.button.warning.highlight-hover", 64, 64, 16, DawnColor(0xFF2A201C)),
        createSprite("asset.launcher.theme.dawn-ui.button.warning.highlight-focus", 64, 64, 16, DawnColor(0xFF28201C)),

        // buttons (purple)
        createSprite("asset.launcher.theme.dawn-ui.button.purple.normal", 64, 64, 16, DawnColor(0xFF221C24)),
        createSprite("asset.launcher.theme.dawn-ui.button.purple.hover", 64, 64, 16, DawnColor(0xFF221C24)),
        createSprite("asset.launcher.theme.dawn-ui.button.purple.focus", 64, 64, 16, DawnColor(0xFF291B2D)),
        createSprite("asset.launcher.theme.dawn-ui.button.purple.highlight", 64, 64, 16, DawnColor(0xFF271C2A)),
        createSprite("asset.launcher.theme.dawn-ui.button.purple.highlight-hover", 64, 64, 16, DawnColor(0xFF271C2A)),
        createSprite("asset.launcher.theme.dawn-ui.button.purple.highlight-focus", 64, 64, 16, DawnColor(0xFF241C27)),

        // buttons (pink)
        createSprite("asset.launcher.theme.dawn-ui.button.pink.normal", 64, 64, 16, DawnColor(0xFF241C20)),
        createSprite("asset.launcher.theme.dawn-ui.button.pink.hover", 64, 64, 16, DawnColor(0xFF241C20)),
        createSprite("asset.launcher.theme.dawn-ui.button.pink.focus", 64, 64, 16, DawnColor(0xFF2D1B25)),
        createSprite("asset.launcher.theme.dawn-ui.button.pink.highlight", 64, 64, 16, DawnColor(0xFF2A1C23)),
        createSprite("asset.launcher.theme.dawn-ui.button.pink.highlight-hover", 64, 64, 16, DawnColor(0xFF2A1C23)),
        createSprite("asset.launcher.theme.dawn-ui.button.pink.highlight-focus", 64, 64, 16, DawnColor(0xFF2B1C23)),

        // navbar-button
        createSprite("asset.launcher.theme.dawn-ui.navbar-button.normal", 64, 64, 16, DawnColor(0xFF1E1E1E)),
        createSprite("asset.launcher.theme.dawn-ui.navbar-button.primary", 64, 64, 16, DawnColor(0xFF2A241C)),
        createSprite("asset.launcher.theme.dawn-ui.navbar-button.danger", 64, 64, 16, DawnColor(0xFF2A1F1F)),
        createSprite("asset.launcher.theme.dawn-ui.navbar-button.success", 64, 64, 16, DawnColor(0xFF243921)),
        createSprite("asset.launcher.theme.dawn-ui.navbar-button.mcpvp-danger", 64, 64, 16, DawnColor(0xFF3E2222)),

        // containers
        createSprite("asset.launcher.theme.dawn-ui.container.dark", 64, 64, 16, DawnColor(0xFF181818)),
        createSprite("asset.launcher.theme.dawn-ui.container.lighter", 64, 64, 16, DawnColor(0xFF252525)),
        createSprite("asset.launcher.theme.dawn-ui.container.default", 64, 64, 16, DawnColor(0xFF1E1E1E)),
        createSprite("asset.launcher.theme.dawn-ui.container.primary", 64, 64, 16, DawnColor(0xFF22201D)),
        createSprite("asset.launcher.theme.dawn-ui.container.success", 64, 64, 16, DawnColor(0xFF1E221D)),
        createSprite("asset.launcher.theme.dawn-ui.container.main", 64, 64, 16, DawnColor(0xE5242424)),

        // scrollbars
        Sizing("scrollbar-thumb", width = 14, height = 32, top = 4, bottom = 4, left = 4, right = 4, DawnColor(0xFF945D0F)),
        Sizing("scrollbar-track", width = 14, height = 64, top = 4, bottom = 5, left = 4, right = 5, DawnColor(0xFF000000)),
    )

    /**
     * associateBy keeps the last entry for a repeated name, so a duplicate name would silently
     * replace the earlier entry here while the list still holds both. Because this reads sprites,
     * it has to stay declared after it.
     */
    private val spritesByName = sprites.associateBy(Sizing::name)

    /**
     * Returns null for any name not in the table, including one that differs only in case or
     * prefix; the lookup is a single hash-map get.
     */
    fun getSprite(name: String): Sizing? = spritesByName[name]
    /**
     * Gives the same answer as getSprite(name) != null, because no value in the map is null.
     */
    fun hasSprite(name: String): Boolean = spritesByName.containsKey(name)

    /**
     * Expands the single padding into the four edge positions of Sizing's positional order and
     * always passes 6 and 3 as the last two arguments. For example, createSprite("x", 64, 64, 16,
     * c) yields Sizing("x", 64, 64, 16, 16, 16, 16, c, 6, 3). It runs while sprites is being
     * initialized, which works because it reads no object state.
     */
    private fun createSprite(name: String, width: Int, height: Int, padding: Int, color: DawnColor): Sizing {
        return Sizing(name, width, height, padding, padding, padding, padding, color, 6, 3)
    }
}
