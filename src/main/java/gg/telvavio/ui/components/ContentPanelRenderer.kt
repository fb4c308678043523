/*
 * Draws the header area of a content-browsing page, picking a layout from state.currentRoute. The
 * Add route draws a title, an optional subtitle and back button, then edition and source toggles.
 * Creator hands off to creatorCards. Installed and Updates draw a breadcrumb route bar above a
 * page header holding the check-updates and update-all buttons. Detail draws a hero header with
 * download and like stats and an install button, or a grey skeleton while the project loads.
 * Layout helpers pass every number through dimension(value, scale), so all constants here are
 * unscaled units, and element ids are built from idPrefix.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Icon2 as UiAction
import gg.telvavio.ui.VerticalAlignment

/** Height of the add-content search field. */
private val searchFieldHeight = ButtonSize.Normal.height

/**
 * Entry point. The route is checked in a fixed order: Add returns early, then Creator, then Detail
 * versus the Installed/Updates path, so each later branch can assume the earlier routes are
 * already handled.
 */
fun render(
    scope: ComponentScope,
    idPrefix: String,
    state: CreatorPageState,
    props: ComponentProps,
    width: Int,
    scale: Float,
    theme: ThemeContext
) {
    if (state.currentRoute == ScreenKind.Add) {
        val subtitleLeft = 4
        // With a header action, the back button sits at x 0, so the title moves to 128 to clear
        // it, while the subtitle stays at 4 on its own row at y 44.
        val titleLeft = if (state.navigation.headerAction != null) 128 else subtitleLeft
        // availableWidth is what remains after the edition toggle and source switch. If anything
        // was reserved, a 16-unit gap is also removed. Example: width 1000, editions and 200 units
        // of sources give 1000 - 300 - 216 = 484, an inner width of 468, and a title width of 468
        // - 128 = 340.
        val toggleRowWidth = availableWidth(state, width, scale)
        val titleInnerWidth = if (toggleRowWidth < width) toggleRowWidth - 16 else width
        scope.textBox(
            "$idPrefix-browse-page-title",
            state.browseTitle ?: state.pageTitle,
            titleLeft,
            0,
            (titleInnerWidth - titleLeft).coerceAtLeast(1),
            40,
            TextStyle.Title,
            theme.palette.titleColor,
            props.child("browse.title"),
            scale,
            verticalAlignment = VerticalAlignment.Center
        )
        if (state.navigation.headerAction != null) {
            scope.textBox(
                "$idPrefix-browse-subtitle",
                state.browseSubtitle ?: state.modpackSubtitle,
                subtitleLeft,
                44,
                (titleInnerWidth - subtitleLeft).coerceAtLeast(1),
                22,
                TextStyle.Body,
                scope.theme.secondaryText,
                props.child("browse.subtitle"),
                scale,
                verticalAlignment = VerticalAlignment.Center
            )
        }
        if (state.navigation.headerAction != null) {
            renderProjectBackButton(
                scope, "$idPrefix-add-back",
                state.navigation.headerAction, props.child("add.back", ComponentKind.Button),
                state.navigation.loadingText, props.child("add.back.tooltip", ComponentKind.Tooltip),
                width, scale, theme, 0, 0, 14
            )
        }
        // The toggles are drawn after the title so they share the same top row, and the return
        // keeps the Add route from reaching the route bar and header code below.
        renderToggles(scope, idPrefix, state, props, width, scale, theme)
        return
    }

    val headerIcon = state.headerIcon
    val x = createScope(props, scale, theme)
    val allUpdatesAction = state.actions.firstOrNull { it.id == "updates" }
    // A missing or non-numeric badge parses to 0. Example: a badge of "5" yields "UPDATE ALL - 5",
    // and no badge yields "Update all".
    val updateCount = allUpdatesAction?.badgeText?.toIntOrNull() ?: 0
    val allLabel = if (updateCount > 0) "UPDATE ALL - $updateCount" else "Update all"
    val headerHeight = headerHeight(state)
    // This minimum height is passed to renderDetail as minHeight for the Detail route. Installed
    // and Updates use it as the page header height.
    val contentHeight = when (state.currentRoute) {
        ScreenKind.Add -> headerHeight + 12 + 48 + 12
        ScreenKind.Detail -> 152
        ScreenKind.Creator -> 0
        ScreenKind.Installed, ScreenKind.Updates -> 389
    }
    // The Creator route draws only its cards, with no route bar or header.
    if (state.currentRoute == ScreenKind.Creator) {
        scope.creatorCards(idPrefix, state, props, x, width, scale, theme)
        return
    }

    // Once Add and Creator have returned, this block runs only for Installed and Updates.
    if (state.currentRoute != ScreenKind.Add && state.currentRoute != ScreenKind.Detail) {
        val backAction = if (state.currentRoute == ScreenKind.Detail) {
            state.project?.icon ?: state.navigation.headerAction
        } else {
            state.navigation.headerAction
        }
        // The route bar spans the full width at the top, one normal button tall, with breadcrumbs
        // built from the current route and project.
        scope.routeBar(
            "$idPrefix-route",
            BackButton(breadcrumbs(state), backAction, state.navigation.loadingText),
            x,
            width
        ) { layoutHeaderPages(scale, width, it) }
    }
    if (state.currentRoute == ScreenKind.Detail) {
        renderDetail(scope, idPrefix, state, props, x, width, contentHeight, scale, theme)
    } else {
        // A non-blank browse title replaces the icon page header with a plain title text.
        if (!state.browseTitle.isNullOrBlank()) {
            renderBrowseTitle(scope, idPrefix, state, props, scale)

            if (state.currentRoute == ScreenKind.Add) {
                val tupleWidth = (width - 16 - headerHeight).coerceAtLeast(0)
                renderProjectBackButton(
                    scope, "$idPrefix-add-back",
                    state.navigation.headerAction, props.child("add.back", ComponentKind.Button),
                    state.navigation.loadingText, props.child("add.back.tooltip", ComponentKind.Tooltip),
                    width, scale, theme, (tupleWidth - 12 - 48).coerceAtLeast(0), 12, 14
                )
                renderAddSearch(scope, idPrefix, state, x, width, 12, scale)
            }
        } else {
            // For Installed and Updates the header starts at y 56, below the route bar drawn at y
            // 0.
            val headerTop = if (state.currentRoute == ScreenKind.Add) 12 else 56
            scope.pageHeader(
                "$idPrefix-header",
                headerIcon,
                x,
                width,
                contentHeight,
                bounds = { layoutTitleBox(scale, headerTop, width, it) }
            ) { child, left, _ ->
                renderHeaderContent(state, idPrefix, props, width, scale, theme, x, allLabel, child, left)
            }
        }
    }
}

/**
 * Falls back to an empty string when browseTitle is null. The caller only reaches this path with a
 * non-blank title.
 */
private fun renderBrowseTitle(
    scope: ComponentScope, idPrefix: String, state: CreatorPageState,
    props: ComponentProps, scale: Float
) {
    scope.pageTitleText(
        "$idPrefix-browse-page-title",
        state.browseTitle ?: "",
        props.child("browse.title", ComponentKind.Shell),
        scale,
        y = 12,
        height = 48
    )
}

/**
 * The search field width comes from headerHeight (340, or 330 with a browse title). Its x is
 * whatever is left of the width, so the field hugs the right edge. Example: width 1000 with a
 * browse title gives x = 1000 - 16 - 330 = 654.
 */
private fun renderAddSearch(
    scope: ComponentScope, idPrefix: String, state: CreatorPageState,
    spec: ComponentScope2, width: Int, top: Int, scale: Float
) {
    val insets = headerHeight(state)
    val actionSize = (width - (if (state.browseTitle.isNullOrBlank()) 0 else 16) - insets).coerceAtLeast(0)
    scope.addSearchField(
        "$idPrefix-add-search",
        state.searchQuery,
        state.searchPlaceholder,
        spec,
        "add.search",
        ComponentSlots2(state.navigation.grabCursor, tooltip = state.navigation.tooltip),
        state.searchFiltersExpanded,
        insets,
        searchFieldHeight
    ) { layoutSecondaryButton(actionSize, scale, top, insets, it) }
}

/**
 * The full hero is drawn only when a project exists and is not in the Loading state. Otherwise it
 * falls through to the skeleton header from renderProjectBack.
 */
private fun renderDetail(
    scope: ComponentScope, idPrefix: String, state: CreatorPageState,
    props: ComponentProps, spec: ComponentScope2, width: Int, minHeight: Int, scale: Float,
    theme: ThemeContext
) {
    val project = state.project
    if (project != null && project.loadState != LoadState.Loading) {
        // A null or blank project name shows "Loading" as the header text.
        val installText = project.name?.takeIf { it.isNotBlank() } ?: "Loading"
        val subtitle = project.team ?: ""
        val action = project.installMessage ?: "Install"
        val stats = measureStats(project)
        // Adds the stats measure plus a 24 gap, only when stats are present, to a 152 base and
        // fixed 48 + 12 + 24 spacing. Example: stats of 204 give 152 + 228 + 84 = 464. The result
        // is then raised to at least minHeight.
        val heroHeight = 152 + (if (stats > 0) stats + 24 else 0) + 48 + 12 + 24
        val backAction = project.icon ?: state.navigation.headerAction
        val left = 0
        val heroWidth = (width - left).coerceAtLeast(1)
        scope.backButton(
            "$idPrefix-project-back",
            state.navigation.loadingText ?: "",
            backAction,
            props.child("project.back", ComponentKind.Button),
            theme,
            scale,
            y = 0
        )
        // The header is pinned. The install button and stats are drawn inside it by
        // renderHeaderStats, which gets the hero width.
        scope.projectHeader(
            "$idPrefix-header",
            DropdownState(
                installText,
                project.status,
                description = scope.theme.accentColor,
                placeholder = WheelElement.WheelText(subtitle)
            ),
            spec,
            heroWidth,
            heroHeight.coerceAtLeast(minHeight),
            pinned = true,
            bounds = { layoutHeroBox(left, scale, heroWidth, it) }
        ) { child, _, _ ->
            renderHeaderStats(heroWidth, project, idPrefix, props, action, scale, theme, width, child)
        }
        return
    }
    // Uses the project icon as the back action when present, falling back to the navigation header
    // action, the same way as the loaded branch.
    val backAction = project?.icon ?: state.navigation.headerAction
    renderProjectBack(scope, idPrefix, props, spec, width, minHeight, scale, theme, backAction, state.navigation.loadingText)
}

/** Back button plus a placeholder header shown while project details are loading. */
fun renderProjectBack(
    scope: ComponentScope, idPrefix: String, props: ComponentProps, spec: ComponentScope2,
    width: Int, actionWidth: Int, scale: Float, theme: ThemeContext,
    backAction: UiAction?, backLabel: String?
) {
    // Draws the back button at the top, then a skeleton box. contentWidth is the row width minus
    // the reserved action width and a 20 gap, but never below 320. Example: width 1000 with 152
    // reserved gives 828.
    val left = 0
    val buttonRowWidth = (width - left).coerceAtLeast(1)
    scope.backButton(
        "$idPrefix-project-back",
        backLabel ?: "",
        backAction,
        props.child("project.back", ComponentKind.Button),
        theme,
        scale,
        y = 0
    )
    val reservedWidth = actionWidth.coerceAtLeast(0)
    val contentWidth = (buttonRowWidth - reservedWidth - 20).coerceAtLeast(320)
    scope.box("$idPrefix-header-loading") {
        renderLoadingTitles(idPrefix, spec, scale, contentWidth, reservedWidth, buttonRowWidth, left, props, it)
    }
}

/**
 * Each placeholder is its own box, named by placeholderId, so several skeleton bars can be drawn
 * in one header.
 */
private fun renderLoadingPlaceholder(
    scope: ComponentScope, placeholderId: String, spec: ComponentScope2,
    left: Int, top: Int, width: Int, height: Int, scale: Float
) {
    scope.box(placeholderId) { placeholderContent(left, scale, top, width, height, spec, placeholderId, it) }
}

/**
 * Draws an icon with a text label to its right, each with a darker copy drawn 2 units down and
 * right on the layer below. A blank value draws nothing. The text starts after the 24-unit icon
 * and an 8-unit gap.
 */
fun renderIcon(
    scope: ComponentScope, panelId: String, icon: String, value: String,
    x: Int, y: Int, width: Int, props: ComponentProps, scale: Float
) {
    if (value.isBlank()) return
    scope.image("$panelId-icon-shadow") { iconShadowBox(icon, x, scale, y, props, it) }
    scope.image("$panelId-icon") { iconBox(icon, x, scale, y, props, it) }
    scope.textBox(
        "$panelId-shadow", value, x + 24 + 8 + 2, y + 2, width - 24 - 8, 28,
        TextStyle.Subtitle, getScrimHalfColor(scope.theme), props.child("shadow"), scale,
        14, Alignment.Start
    )
    scope.textBox(
        panelId, value, x + 24 + 8, y, width - 24 - 8, 28,
        TextStyle.Subtitle, scope.theme.text, props, scale,
        15, Alignment.Start
    )
}

/**
 * Forwards to backButton, turning a null label into an empty string and passing an explicit
 * position and font size.
 */
private fun renderProjectBackButton(
    scope: ComponentScope, id: String, action: UiAction?, props: ComponentProps,
    label: String?, tooltip: ComponentProps, width: Int, scale: Float,
    theme: ThemeContext, x: Int, y: Int, fontSize: Int
) {
    scope.backButton(id, label ?: "", action, props, theme, scale, x = x, y = y, fontSize = fontSize)
}

/**
 * Returns the total width the download and like labels need. The 24-unit gap is added only when
 * both are present. Example: widths 100 and 80 give 204, and a single 100 gives 100.
 */
private fun measureStats(project: DescriptionTextSpec?): Int {
    if (project == null) return 0
    val downloadsWidth = measureTextWidth(project.downloads)
    val likesWidth = measureTextWidth(project.likes)
    val total = listOf(downloadsWidth, likesWidth).filter { it > 0 }.sum()
    return total + (if (downloadsWidth > 0 && likesWidth > 0) 24 else 0)
}

/** Width of a stat label; digits are measured as '0'. */
fun measureTextWidth(value: String): Int {
    // Blank text measures 0, which callers treat as "no label". Otherwise the width is 32 for the
    // icon and gap, plus the measured text, plus 14 padding. Digits are masked, so "1,234" and
    // "9,876" measure the same and the layout holds steady as counts change.
    val text = value.ifBlank { null } ?: return 0
    return 32 + TextMeasurer.measureStyled(maskDigits(text), TextStyle.Subtitle, 32) + 14
}

/**
 * Checks run in order: a browse title gives the modpack-creation trail, then the Detail route with
 * modpackTitle exactly "Modpack detail", then a generic trail built from the route.
 */
private fun breadcrumbs(state: CreatorPageState): List<String> {
    if (!state.browseTitle.isNullOrBlank()) return listOf("Profiles", "Create Profile", "Modpacks")
    if (state.currentRoute == ScreenKind.Detail && state.modpackTitle == "Modpack detail") {
        // An installed profile shows its own name in the trail instead of "Create Profile" /
        // "Modpacks".
        if (state.isInstalledProfile) {
            return listOf(
                "Profiles",
                state.headerIcon.profileName,
                "Modpack",
                state.project?.name?.takeIf { it.isNotBlank() } ?: "Loading"
            )
        }
        return listOf(
            "Profiles",
            "Create Profile",
            "Modpacks",
            state.project?.name?.takeIf { it.isNotBlank() } ?: "Loading"
        )
    }
    // Every ScreenKind is listed, so this when stays exhaustive. Installed falls back to "Mods"
    // when modpackTitle is blank.
    val currentLabel = when (state.currentRoute) {
        ScreenKind.Add -> "Add Content"
        ScreenKind.Detail, ScreenKind.Creator -> "Add Content"
        ScreenKind.Installed -> state.modpackTitle.ifBlank { "Mods" }
        ScreenKind.Updates -> "Updates"
    }
    // Detail trails add the project name, or "Loading", as a fourth crumb.
    return if (state.currentRoute == ScreenKind.Detail) {
        listOf(
            "Profiles",
            state.headerIcon.profileName,
            currentLabel,
            state.project?.name?.takeIf { it.isNotBlank() } ?: "Loading"
        )
    } else {
        listOf("Profiles", state.headerIcon.profileName, currentLabel)
    }
}

/**
 * Decides whether renderToggles draws anything.
 */
fun hasSourcesOrEditions(state: CreatorPageState): Boolean {
    return state.editions.isNotEmpty() || state.sourceItems.isNotEmpty()
}

/**
 * Source ids combine the prefix and each item key, so keys must be unique within one prefix.
 */
private fun CreatorPageState.buildSources(prefix: String): List<EditorStyle> {
    return sourceItems.map {
        EditorStyle(it.key, it.name, it.installed, it.badge, id = "$prefix-add-source-${it.key}")
    }
}

/**
 * Returns the smaller of 300 and width, but at least 1. Example: width 250 gives 250, and width 0
 * gives 1.
 */
private fun clampWidth(width: Int): Int {
    return 300.coerceAtMost(width).coerceAtLeast(1)
}

/**
 * Uses an empty prefix because only the measured width matters here, not the ids.
 */
private fun measureSourceWidth(state: CreatorPageState, scale: Float): Int {
    return totalItemsWidth(state.buildSources(""), scale = scale)
}

/**
 * The 16-unit gap between toggle and sources counts only when both are shown. The result never
 * goes below zero, so a narrow width yields 0 rather than a negative value.
 */
private fun availableWidth(state: CreatorPageState, width: Int, scale: Float): Int {
    val toggleWidth = if (state.editions.isNotEmpty()) clampWidth(width) else 0
    val sourceWidth = if (state.sourceItems.isEmpty()) 0 else measureSourceWidth(state, scale) + (if (toggleWidth > 0) 16 else 0)
    return (width - toggleWidth - sourceWidth).coerceAtLeast(0)
}

/**
 * The edition toggle is right-aligned by its layout, and the source switch gets what is left of
 * the width. Returns early when there are neither editions nor sources.
 */
private fun renderToggles(
    scope: ComponentScope, idPrefix: String,
    state: CreatorPageState, props: ComponentProps, width: Int, scale: Float,
    theme: ThemeContext
) {
    if (!hasSourcesOrEditions(state)) return
    val x = createScope(props, scale, theme)
    val toggleWidth = if (state.editions.isNotEmpty()) clampWidth(width) else 0
    if (toggleWidth > 0) {
        val count = state.editions.size
        scope.box("$idPrefix-edition-toggle") { editionToggle(idPrefix, state, toggleWidth, count, scale, props, width, it) }
    }
    // With editions but no sources, only the toggle is drawn.
    if (state.sourceItems.isEmpty()) return
    val sourceWidth = measureSourceWidth(state, scale)
    // Example: width 1000 and a 300 toggle leave 684. Sources of 200 then get maxWidth 484.
    val remaining = if (toggleWidth > 0) width - toggleWidth - 16 else width
    scope.buildFilterBarSources(
        "$idPrefix-add-source-switch",
        state.buildSources(idPrefix),
        x.withLayer("add.sources"),
        sourceWidth,
        0,
        14,
        maxWidth = (remaining - sourceWidth).coerceAtLeast(0)
    )
}

/** Search field width: wider when no browse title is shown. */
private fun headerHeight(state: CreatorPageState): Int {
    // renderAddSearch and contentHeight both read this value, so changing it moves the search
    // field and the header height together.
    return if (state.browseTitle.isNullOrBlank()) 340 else 330
}

private fun getPanelColor(theme: Theme): Color = theme.panelColor()

/**
 * Asks the theme for the ScrimHalf role, passing the given constant as the fallback argument.
 */
private fun getScrimHalfColor(theme: Theme): Color = theme.color(ColorRole2.ScrimHalf, 3422552064L)

/**
 * Char.isDigit is Unicode-aware, so non-ASCII digits are also replaced with '0'. All other
 * characters pass through unchanged.
 */
fun maskDigits(value: String): String {
    return value.map { character -> if (character.isDigit()) '0' else character }.joinToString("")
}

/**
 * Bounds for the route bar: the full width at the origin, one normal button tall.
 */
private fun layoutHeaderPages(scale: Float, width: Int, configure: BoundsBuilder) {
    configure.x(dimension(0, scale))
    configure.y(dimension(0, scale))
    configure.width(dimension(width, scale))
    configure.height(dimension(ButtonSize.Normal.height, scale))
}

/**
 * The page header box is 96 tall, placed at the given y across the full width.
 */
private fun layoutTitleBox(scale: Float, y: Int, width: Int, configure: BoundsBuilder) {
    configure.x(dimension(0, scale))
    configure.y(dimension(y, scale))
    configure.width(dimension(width, scale))
    configure.height(dimension(96, scale))
}

/**
 * left is the content offset that pageHeader supplies. Both update buttons are placed relative to
 * it.
 */
private fun renderHeaderContent(
    state: CreatorPageState, panelId: String, props: ComponentProps, width: Int,
    scale: Float, theme: ThemeContext, spec: ComponentScope2, allLabel: String,
    scope: ComponentScope, left: Int
) {
    if (state.currentRoute == ScreenKind.Add) {
        renderProjectBackButton(
            scope, "$panelId-add-back",
            state.navigation.headerAction, props.child("add.back", ComponentKind.Button),
            state.navigation.loadingText, props.child("add.back.tooltip", ComponentKind.Tooltip),
            width, scale, theme, (left + 72 - 12 - 48).coerceAtLeast(0), 24, 14
        )
        renderAddSearch(scope, panelId, state, spec, width, 24, scale)
    } else {
        // "Check updates" spans 174 units from left, and "Update all" starts at left + 182,
        // leaving an 8-unit gap.
        scope.button(
            "$panelId-mods-check-updates",
            TextValue.Factory.literal("Check updates"),
            state.navigation.checkUpdatesAction,
            ButtonStyle2.NeutralSmall,
            size = ButtonSize.Normal,
            scale = scale,
            theme = theme,
            props = props.child("check-updates", ComponentKind.Button),
            layer = 14,
            labelId = "$panelId-mods-check-updates-label",
            bounds = { layoutTopBar(left, scale, it) }
        )
        scope.button(
            "$panelId-mods-update-all",
            TextValue.Factory.literal(allLabel),
            state.navigation.updateAction,
            ButtonStyle2.PrimarySmall,
            size = ButtonSize.Normal,
            scale = scale,
            theme = theme,
            props = props.child("update-all", ComponentKind.Button),
            layer = 14,
            labelId = "$panelId-mods-update-all-label",
            bounds = { layoutUpdateAll(left, scale, it) }
        )
    }
}

/**
 * Sets only x, y and width. The height comes from the button size.
 */
private fun layoutTopBar(x: Int, scale: Float, configure: BoundsBuilder) {
    configure.x(dimension(x, scale))
    configure.y(dimension(16, scale))
    configure.width(dimension(174, scale))
}

/**
 * x + 182 is the check-updates width of 174 plus an 8 gap. Keep the two in step if either width
 * changes.
 */
private fun layoutUpdateAll(x: Int, scale: Float, configure: BoundsBuilder) {
    configure.x(dimension(x + 182, scale))
    configure.y(dimension(16, scale))
    configure.width(dimension(196, scale))
}

/**
 * The width argument here is the search width from headerHeight, and x is the right-aligned start
 * computed by renderAddSearch.
 */
private fun layoutSecondaryButton(
    x: Int, scale: Float, y: Int, width: Int, configure: BoundsBuilder
) {
    configure.x(dimension(x, scale))
    configure.y(dimension(y, scale))
    configure.width(dimension(width, scale))
    configure.height(dimension(searchFieldHeight, scale))
}

/**
 * The hero box starts at y 56, below the back button row, with a fixed 96 height in its bounds.
 */
private fun layoutHeroBox(x: Int, scale: Float, width: Int, configure: BoundsBuilder) {
    configure.x(dimension(x, scale))
    configure.y(dimension(56, scale))
    configure.width(dimension(width, scale))
    configure.height(dimension(96, scale))
}

/**
 * statsRow is the x of the 152-wide install button at the header's right edge. The stats are
 * right-aligned and end 24 units before it. Example: header 1000 gives statsRow 848 and statsRight
 * 824. Likes 80 wide then sit at 744, and downloads 100 wide sit at 744 - 24 - 100 = 620.
 */
private fun renderHeaderStats(
    headerWidth: Int, project: DescriptionTextSpec, idPrefix: String,
    props: ComponentProps, installLabel: String, scale: Float,
    theme: ThemeContext, width: Int, scope: ComponentScope
) {
    val statsRow = headerWidth - 152
    (statsRow - 12 - 48).coerceAtLeast(0)
    if (project != null) {
        // Centres the 28-tall stat row inside a normal button height, offset by the button's own
        // top of 12.
        val statTop = 12 + ((ButtonSize.Normal.height - 28) / 2).coerceAtLeast(0)
        val statsRight = statsRow - 24
        val downloadsWidth = measureTextWidth(project.downloads)
        val likesWidth = measureTextWidth(project.likes)
        val likesX = statsRight - likesWidth
        // Without a likes label, downloads move right to end at statsRight.
        val downloadsX = if (likesWidth > 0) likesX - 24 - downloadsWidth else statsRight - downloadsWidth
        renderIcon(
            scope, "$idPrefix-project-downloads", "asset.launcher.ui.download", project.downloads,
            downloadsX, statTop, downloadsWidth, props.child("project.downloads"), scale
        )
        renderIcon(
            scope, "$idPrefix-project-likes", "asset.launcher.ui.heart", project.likes,
            likesX, statTop, likesWidth, props.child("project.likes"), scale
        )
    }
    // An installed project gets the Danger style. Otherwise null is passed as the style.
    val installStyle = if (project.installed) ButtonStyle2.Danger else null
    // The hit area uses the same x and 152 width as the install button bounds, starting 4 units
    // higher.
    scope.installButton(
        "$idPrefix-project-install",
        installLabel,
        project?.installAction,
        project?.installProgress,
        size = ButtonSize.Normal,
        scale = scale,
        theme = theme,
        props = props.child("project.install", ComponentKind.Button),
        layer = 14,
        labelId = "$idPrefix-project-install-label",
        style = installStyle,
        status = project.installStatus,
        hitArea = Rect(statsRow, -4, 152, ButtonSize.Normal.height),
        containerWidth = width,
        disabled = project.installDisabled,
        bounds = { layoutInstallButton(statsRow, scale, it) }
    )
}

/**
 * Matches the hit area in renderHeaderStats: same x, 152 wide, at y 12.
 */
private fun layoutInstallButton(x: Int, scale: Float, configure: BoundsBuilder) {
    configure.x(dimension(x, scale))
    configure.y(dimension(12, scale))
    configure.width(dimension(152, scale))
}

/**
 * Sets the skeleton container's bounds, style and card first, then adds placeholders: an 86-unit
 * square icon, then title and subtitle bars starting at x 108 that take a third and two thirds of
 * contentWidth. Example: contentWidth 828 gives bars 276 and 552 wide. An action bar is
 * right-aligned only when width is reserved.
 */
private fun renderLoadingTitles(
    panelId: String, spec: ComponentScope2, scale: Float, contentWidth: Int,
    reservedWidth: Int, headerWidth: Int, left: Int, props: ComponentProps,
    scope: ComponentScope
) {
    scope.bounds { layoutLoadingIconBox(left, scale, headerWidth, it) }
    scope.style { styleLoadingHeader(it) }
    scope.card { loadingHeaderCard(props, it) }
    renderLoadingPlaceholder(scope, "$panelId-header-loading-icon", spec, 0, 0, 86, 86, scale)
    renderLoadingPlaceholder(scope, "$panelId-header-loading-title", spec, 108, 14, contentWidth / 3, 32, scale)
    renderLoadingPlaceholder(scope, "$panelId-header-loading-subtitle", spec, 108, 58, contentWidth * 2 / 3, 22, scale)
    if (reservedWidth > 0) {
        renderLoadingPlaceholder(
            scope, "$panelId-header-loading-action", spec,
            headerWidth - reservedWidth, 8, reservedWidth, 56, scale
        )
    }
}

private fun layoutLoadingIconBox(x: Int, scale: Float, width: Int, configure: BoundsBuilder) {
    configure.x(dimension(x, scale))
    configure.y(dimension(56, scale))
    configure.width(dimension(width, scale))
    configure.height(dimension(96, scale))
}

/**
 * The container is transparent on layer 13, so the placeholder bars on layer 14 draw above it.
 */
private fun styleLoadingHeader(style: StyleBuilder) {
    style.background(TextValue.Factory.literal(Color.transparent))
    style.layer(13)
}

private fun loadingHeaderCard(props: ComponentProps, card: CardBuilder) {
    card.applyStyle(props.child("project.loading.header", ComponentKind.Shell), ComponentKind.Shell)
}

private fun placeholderContent(
    x: Int, scale: Float, y: Int, width: Int, height: Int,
    scopeStyle: ComponentScope2, placeholderId: String, scope: ComponentScope
) {
    scope.bounds { layoutPlaceholder(x, scale, y, width, height, it) }
    scope.style { stylePlaceholder(it) }
    scope.card { placeholderCard(scopeStyle, placeholderId, it) }
}

/**
 * Placeholders never shrink below 16 wide or 12 tall, so a tiny contentWidth still leaves a
 * visible bar.
 */
private fun layoutPlaceholder(
    x: Int, scale: Float, y: Int, width: Int, height: Int, configure: BoundsBuilder
) {
    configure.x(dimension(x, scale))
    configure.y(dimension(y, scale))
    configure.width(dimension(width.coerceAtLeast(16), scale))
    configure.height(dimension(height.coerceAtLeast(12), scale))
}

private fun stylePlaceholder(style: StyleBuilder) {
    // Bars use the TextSecondary role on layer 14, with the given constant as the theme fallback.
    style.background(TextValue.Factory.literal(style.theme.color(ColorRole2.TextSecondary, 585097183L)))
    style.layer(14)
}

/**
 * Each placeholder's style key includes its id, so each bar can be styled on its own.
 */
private fun placeholderCard(scopeStyle: ComponentScope2, placeholderId: String, card: CardBuilder) {
    card.applyStyle(scopeStyle.scoped("project.loading.$placeholderId", ComponentKind.Badge), ComponentKind.Badge)
}

private fun iconShadowBox(
    icon: String, x: Int, scale: Float, y: Int, props: ComponentProps, scope: ComponentScope
) {
    scope.source(TextValue.Factory.literal(icon))
    scope.bounds { layoutIconShadow(x, scale, y, it) }
    scope.style { styleIconShadow(it) }
    scope.card { iconShadowText(props, icon, it) }
}

/**
 * The shadow is offset 2 right and 2 below the icon, whose own top is y + 2, giving y + 4.
 */
private fun layoutIconShadow(x: Int, scale: Float, y: Int, configure: BoundsBuilder) {
    configure.x(dimension(x + 2, scale))
    configure.y(dimension(y + 2 + 2, scale))
    configure.width(dimension(24, scale))
    configure.height(dimension(24, scale))
}

/**
 * The shadow is tinted with the half scrim colour on layer 14, below the icon on layer 15.
 */
private fun styleIconShadow(style: StyleBuilder) {
    style.tint(TextValue.Factory.literal(getScrimHalfColor(style.theme)))
    style.layer(14)
}

private fun iconShadowText(props: ComponentProps, icon: String, card: CardBuilder) {
    card.applyStyle(props.child("icon.shadow", ComponentKind.Badge, icon), ComponentKind.Badge)
}

private fun iconBox(
    icon: String, x: Int, scale: Float, y: Int, props: ComponentProps, scope: ComponentScope
) {
    scope.source(TextValue.Factory.literal(icon))
    scope.bounds { layoutIconBoxSized(x, scale, y, it) }
    scope.style { styleIcon(it) }
    scope.card { iconText(props, icon, it) }
}

/**
 * The icon is drawn 2 units below y to line up with the 28-tall text beside it.
 */
private fun layoutIconBoxSized(x: Int, scale: Float, y: Int, configure: BoundsBuilder) {
    configure.x(dimension(x, scale))
    configure.y(dimension(y + 2, scale))
    configure.width(dimension(24, scale))
    configure.height(dimension(24, scale))
}

private fun styleIcon(style: StyleBuilder) {
    style.tint(TextValue.Factory.literal(getPanelColor(style.theme)))
    style.layer(15)
}

private fun iconText(props: ComponentProps, icon: String, card: CardBuilder) {
    card.applyStyle(props.child("icon", ComponentKind.Badge, icon), ComponentKind.Badge)
}

/**
 * Each segment is (toggleWidth - gaps) / count, using integer division with 8-unit gaps. Example:
 * 300 with 3 editions gives (300 - 16) / 3 = 94. renderToggles calls this only when editions is
 * non-empty, so count is never 0.
 */
private fun editionToggle(
    idPrefix: String, state: CreatorPageState, toggleWidth: Int, count: Int,
    scale: Float, props: ComponentProps, width: Int, scope: ComponentScope
) {
    scope.bounds { layoutEditionToggle(width, toggleWidth, scale, it) }
    scope.style { styleEditionToggle(it) }
    scope.card { editionToggleCard(props, it) }
    scope.editionToggleRow(
        "$idPrefix-edition-toggle", state.editions, 0, 0,
        (toggleWidth - (count - 1) * 8) / count, 56, 8, scale,
        "edition-toggle", props.ownerId, 14
    )
}

/** Right-aligns the edition toggle within the available width. */
private fun layoutEditionToggle(width: Int, toggleWidth: Int, scale: Float, configure: BoundsBuilder) {
    // The x is clamped at 0, so when the width is smaller than the toggle it starts at the left
    // edge.
    configure.x(dimension((width - toggleWidth).coerceAtLeast(0), scale))
    configure.y(dimension(0, scale))
    configure.width(dimension(toggleWidth, scale))
    configure.height(dimension(56, scale))
}

private fun styleEditionToggle(style: StyleBuilder) {
    style.layer(14)
}

/**
 * Tags the toggle card and passes the owner id from props, the same id given to editionToggleRow.
 */
private fun editionToggleCard(props: ComponentProps, card: CardBuilder) {
    card.tag("edition-toggle")
    card.ownerId(props.ownerId)
}
