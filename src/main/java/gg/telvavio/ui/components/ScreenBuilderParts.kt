/*
 * The callees ScreenBuilder's renderStage names:
 * renderPage (the page's header, ContentPanelRenderer's render), the bodies by screen
 * (renderInstalledBody in the stage's call form, renderListBody for Add with the page's spotlight
 * shelves above its rows, renderProjectBody for
 * Detail, renderCreatorBody for Creator), applyComponentProps, withChildPath, the page's header()
 * and the palette's backdrop.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2

/** The title an Add page's header shows, if any. */
data class PageTitle(val title: String?)

/** The page's header title: the title the Add header shows (its browse title, else its page title). */
fun CreatorPageState.header(): PageTitle = PageTitle(browseTitle ?: pageTitle.ifBlank { null })

/** The stage's backdrop colour: the palette's secondary background. */
val ThemeColors2.backdrop: Color get() = backgroundSecondary

/** [base] units at [scale], in the stage's named-argument form. */
fun dimension(base: Int, scale: Float): Dimension = dimension(pixels = base, scale = scale)

/** Applies [props] to the card as [kind]. */
fun CardBuilder.applyComponentProps(props: ComponentProps, kind: ComponentKind) = applyStyle(props, kind)

/** These props narrowed to the child [path], as [kind]. */
fun ComponentProps.withChildPath(path: String, kind: ComponentKind): ComponentProps = child(path, kind)

/** The page's header for [page]: ContentPanelRenderer's render, [base] wide, under [componentPath]. */
fun ComponentScope.renderPage(
    componentPath: String,
    page: CreatorPageState,
    componentDefinitions: ComponentProps,
    base: Int,
    scale: Float,
    project: Theme,
) = render(this, componentPath, page, componentDefinitions, base, scale, project)

/** The installed mods body in the stage's call form: placed by [initializer], filling it. */
fun ComponentScope.renderInstalledBody(
    parentPath: String,
    page: CreatorPageState,
    componentDefinitions: ComponentProps,
    readable: ComponentScope2,
    base: Int,
    height: Int,
    scale: Float,
    project: Theme,
    initializer: ComponentScope.() -> Unit,
) = box("$parentPath-body") {
    initializer()
    renderInstalledBody(this, parentPath, page, componentDefinitions, readable, base, height, scale, project) {
        it.x(dimension(0, scale)); it.y(dimension(0, scale))
        it.width(dimension(base, scale)); it.height(dimension(height, scale))
    }
}

/**
 * The Add page's body: each of [view]'s mods as a result row (name, byline, version) whose click
 * fires its open action, with an ADD button firing its install action; placed by [initializer]. The body is a scroll container under
 * the page's scroll binding (as the installed rows are), so the wheel reaches the rows below it.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.renderListBody(
    parentPath: String,
    view: CreatorPageState,
    readable: ComponentScope2,
    base: Int,
    height: Int,
    scale: Float,
    project: Theme,
    initializer: ComponentScope.() -> Unit,
) = addScrollContainer("$parentPath-add-body", readable.createSpec("add.rows", ComponentKind.List), view.scrollBinding) {
    initializer()
    // The page's spotlight shelves come first, 16 in from the sides; the rows follow them.
    val shelvesTop = 16
    val shelvesHeight = totalHeight(view.spotlight, base - 32)
    if (shelvesHeight > 0) {
        box("$parentPath-add-spotlight") {
            bounds { x(dimension(16, scale)); y(dimension(shelvesTop, scale)); width(dimension(base - 32, scale)); height(dimension(shelvesHeight, scale)) }
            addSpotlightSections(this, "$parentPath-add", view.spotlight, spotlightProps("$parentPath.add"), base - 32, scale, project)
        }
    }
    val rowsTop = if (shelvesHeight > 0) shelvesTop + shelvesHeight + 16 else 0
    view.mods.forEachIndexed { index, app ->
        val top = rowsTop + index * 64
        val row = "$parentPath-add-row-${app.id}"
        box(row) {
            onClick(app.actions.open)
            bounds { x(dimension(0, scale)); y(dimension(top, scale)); width(dimension(base, scale)); height(dimension(64, scale)) }
        }
        addTextBlock(
            id = "$row-name", text = app.name, left = 16, top = top + 8, width = (base - 200).coerceAtLeast(1), height = 24,
            style = TextStyle.Subtitle, color = project.text, props = readable.createSpec("add.row.name", ComponentKind.Badge),
            scale = scale, zIndex = 14,
        )
        addTextBlock(
            id = "$row-byline", text = listOf(app.byline, app.version).filter { it.isNotBlank() }.joinToString("  \u00b7  "),
            left = 16, top = top + 34, width = (base - 200).coerceAtLeast(1), height = 20, style = TextStyle.Body,
            color = project.textMuted, props = readable.createSpec("add.row.byline", ComponentKind.Badge), scale = scale, zIndex = 14,
        )
        button(
            "$row-add", TextValue.literal("ADD"), app.actions.install, gg.telvavio.ui.ButtonStyle2.PrimarySmall, scale = scale,
            theme = project, props = readable.createSpec("add.row.add", ComponentKind.Button), labelId = "$row-add-label",
        ) {
            it.x(dimension(base - 136, scale)); it.y(dimension(top + 10, scale)); it.width(dimension(120, scale))
        }
    }
}

/** The spotlight shelves' bindings under [key]: no label, hint, actions or colours of their own. */
private fun spotlightProps(key: String) = ComponentProps2(
    title = "", subtitle = "", label = "", hint = null, tooltip = null, iconName = "", iconTint = "",
    primaryActions = emptyList(), secondaryActions = emptyList(), key = key, description = "", enabled = true,
    visible = true, selected = false, normalColor = Icon2(""), hoverColor = Icon2(""), pressedColor = Icon2(""),
    focusedColor = Icon2(""), disabledColor = Icon2(""), errorColor = Icon2(""), selectedColor = null,
)

/** The Detail page's body below the project header (which shows the project): its box, placed by [initializer]. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.renderProjectBody(
    parentPath: String,
    view: CreatorPageState,
    readable: ComponentScope2,
    base: Int,
    height: Int,
    scale: Float,
    project: Theme,
    initializer: ComponentScope.() -> Unit,
) = box("$parentPath-project-body") { initializer() }

/**
 * The Creator page's body: CreatorCardsKt's addCreatorBody (info rail, type tabs, project list)
 * filling a box the [initializer] places, [base] wide and [height] tall.
 */
fun ComponentScope.renderCreatorBody(
    parentPath: String,
    field: CreatorPageState,
    readable: ComponentScope2,
    base: Int,
    height: Int,
    scale: Float,
    project: Theme,
    initializer: ComponentScope.() -> Unit,
) = box("$parentPath-creator-stage") {
    initializer()
    addCreatorBody(this, parentPath, field, readable, base, height, scale, project) {
        it.width(base.dimension(scale))
        it.height(height.dimension(scale))
    }
}
