/*
 * Builds the creator page from a CreatorPageState. addCreatorCard draws a back header and an
 * entity card whose trailing slot holds a row with downloads, followers and a page link.
 * addCreatorBody draws an info rail, optional type tabs and a scrolling project list. Both entry
 * points treat a null or still-loading creator the same way: they draw placeholders and skip the
 * rest. Stats widths are measured once in addCreatorCard and handed to layoutCreatorStats, so the
 * space the card reserves matches where the row is drawn. The project list shares
 * state.scrollOffset and state.scrollBinding between the scroll container, the visible-row window
 * and the scrollbar.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonTone
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.ImageSource
import gg.telvavio.ui.Overflow as LabelFit
import gg.telvavio.ui.TextAlign
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Theme
import gg.telvavio.ui.TextValue as UiValue
import gg.telvavio.ui.VerticalAlign

fun addCreatorCard(
    parent: ComponentScope,
    id: String,
    state: CreatorPageState,
    scope: ComponentScope2,
    styles: StyleContext,
    width: Int,
    scale: Float,
    theme: Theme,
) {
    val activeCreator = state.creator
    // Computed before the null check because both the placeholder path and the full header use it;
    // the creator's own target wins over the page meta icon.
    val fallbackIcon = activeCreator?.target ?: state.meta.icon
    // A missing or loading creator gets only the back placeholder at top 0, and the early return
    // keeps the entity card and stats from being built with no data.
    if (activeCreator == null || activeCreator.state == LoadState2.Loading) {
        parent.addProjectBack(id, scope, styles, width, 0, scale, theme, fallbackIcon, state.meta.backText)
        return
    }

    val pageLink = activeCreator.pageLink
    // Zero means no page link; otherwise measureLabelWidth clamps the width to at least 132, so
    // later checks for a width above zero reliably detect the link.
    val pageLinkTextWidth = if (pageLink != null) measureLabelWidth(pageLink.target) else 0

    val downloadsWidth = measureTextWidth(activeCreator.label)
    val followersWidth = measureTextWidth(activeCreator.hint)
    // The 24 gap is added only when both stats have text, e.g. downloads 60 and followers 50 give
    // 60 + 50 + 24 = 134.
    val statsTextWidth = downloadsWidth + followersWidth + (if (downloadsWidth > 0 && followersWidth > 0) 24 else 0)
    // Reserves the link width, the stats width plus a 24 gap when there is any stats text, and a
    // final 24 margin; with a 132 link and the 134 above this is 132 + 158 + 24 = 314, and with
    // nothing at all it is just 24.
    val statsMeasureWidth = pageLinkTextWidth + (if (statsTextWidth > 0) statsTextWidth + 24 else 0) + 24

    parent.addBackHeader(
        "$id-creator-back",
        state.meta.backText.orEmpty(),
        fallbackIcon,
        scope.props("creator.back", ComponentKind.Button),
        theme,
        scale,
        top = 0,
    )
    parent.renderEntityCard(
        "$id-header",
        DropdownState(
            label = activeCreator.title,
            subtitle = activeCreator.subtitle,
            tint = parent.theme.accent,
            textStyle = EntityDetail.SubtitleDetail(activeCreator.description.replace('\n', ' ')),
            items = listOfNotNull(
                activeCreator.provider?.let { provider ->
                    WheelBinding(
                        id = "provider",
                        label = provider.label,
                        icon = provider.target,
                    )
                },
                activeCreator.dawnProfile?.let { profile ->
                    WheelBinding(
                        id = "dawn-profile",
                        label = profile.label,
                        icon = "logo-dawn-d-color",
                        trailingIcon = "asset.launcher.ui.external-link",
                        link = profile.target,
                    )
                },
            ),
        ),
        styles,
        width,
        statsMeasureWidth,
        bordered = true,
        insetsConfigurer = { bounds ->
            bounds.x(scaled(0, scale))
            bounds.y(scaled(56, scale))
            bounds.width(scaled(width, scale))
            bounds.height(scaled(96, scale))
        },
        trailing = { statsParent, _, _ ->
            layoutCreatorStats(
                parent = statsParent,
                width = width,
                pageLinkTextWidth = pageLinkTextWidth,
                followersWidth = followersWidth,
                downloadsWidth = downloadsWidth,
                id = id,
                creator = activeCreator,
                scope = scope,
                scale = scale,
                pageLink = pageLink,
                theme = theme,
            )
        },
    )
}

private fun addCreatorPageLink(
    parent: ComponentScope,
    id: String,
    link: String,
    icon: Icon2?,
    label: String?,
    left: Int,
    width: Int,
    scope: ComponentProps,
    scale: Float,
    theme: Theme,
) {
    // The button text is the link target string, while the icon decides whether the button is
    // enabled.
    val text = UiValue.literal(link)
    // The button is only enabled when there is a target to open.
    val enabled = UiValue.literal(icon != null)
    val tone = ButtonTone.NeutralSmall
    val size = ButtonSize.Normal
    // With no label the button gets no icon-and-label content; the sub-ids derive from the button
    // id so each link's parts stay unique.
    val content = if (label != null) {
        ButtonContent.IconLabel(label, "$id-icon", labelId = "$id-label", shrinkLabel = true)
    } else {
        null
    }
    val fit = LabelFit.ShrinkToFit
    parent.addIconButton(
        id,
        text,
        icon,
        tone,
        enabled = enabled,
        size = size,
        content = content,
        scale = scale,
        theme = theme,
        scope = scope,
        textSize = 14,
        fit = fit,
        boundsConfigurer = { bounds ->
            bounds.x(scaled(left, scale))
            bounds.y(scaled(12, scale))
            bounds.width(scaled(width, scale))
        },
    )
}

private fun measureLabelWidth(label: String): Int {
    // The chip width is clamped to 132..240, e.g. a measured 100 becomes 132 and a measured 300
    // becomes 240.
    return measureChipWidth(label, 20).coerceIn(132, 240)
}

fun addCreatorBody(
    parent: ComponentScope,
    id: String,
    state: CreatorPageState,
    styles: StyleContext,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    boundsConfigurer: (BoundsBuilder) -> Unit,
) {
    val activeCreator = state.creator
    // The body is laid out for at least 420 units of height even when given less.
    val infoHeight = height.coerceAtLeast(420)
    val infoWidth = 312
    // Takes what is left after the 312 rail and an 18 gap, with a floor of 560: a width of 1000
    // gives 670, and 800 gives 470, raised to 560, so the rail's x is never below 578.
    val mainWidth = (width - infoWidth - 18).coerceAtLeast(560)
    parent.addContent("$id-creator-body") { body ->
        body.bounds(boundsConfigurer)
        body.layout { layout ->
            layout.backgroundColor = UiValue.literal(Color.transparent)
            layout.alignment(7)
        }
        body.style { style ->
            style.applyStyle(styles.resolve("creator.body", ComponentKind.Shell), ComponentKind.Shell)
        }
        // Same loading rule as addCreatorCard, so the header and body switch between placeholder
        // and content together.
        if (activeCreator != null && activeCreator.state != LoadState2.Loading) {
            // Info rail sits to the right of the main column.
            body.addProjectInfoRail(
                "$id-creator",
                ProjectInfo(activeCreator.id, activeCreator.id, activeCreator.title, "", image = activeCreator.image),
                activeCreator.statusText,
                styles,
                infoWidth,
                infoHeight,
                scale,
                theme,
            ) { bounds ->
                bounds.x(scaled(mainWidth + 18, scale))
                bounds.y(scaled(0, scale))
                bounds.width(scaled(infoWidth, scale))
                bounds.height(scaled(infoHeight, scale))
            }
            if (activeCreator.options.isNotEmpty()) {
                body.addFilterBar(
                    "$id-creator-type-tabs",
                    activeCreator.options.map { option ->
                        val optionId = formatId(option.id, "type")
                        EditorStyle(
                            optionId,
                            option.label,
                            option.icon,
                            option.tooltip,
                            option.palette,
                            group = "$id-creator-type-$optionId",
                        )
                    },
                    styles,
                    mainWidth,
                    0,
                    stretch = true,
                )
            }
            val typeTabsHeight = if (activeCreator.options.isNotEmpty()) 72 else 0
            // With the 420 minimum and tabs present, the list gets 420 - 72 = 348; the floor of 1
            // keeps later divisions and sizes positive.
            val mainHeight = (infoHeight - typeTabsHeight).coerceAtLeast(1)
            addCreatorMain(
                parent = body,
                id = id,
                state = state,
                creator = activeCreator,
                styles = styles,
                width = mainWidth,
                height = mainHeight,
                scale = scale,
                theme = theme,
                boundsConfigurer = { bounds ->
                    bounds.x(scaled(0, scale))
                    bounds.y(scaled(typeTabsHeight, scale))
                    bounds.width(scaled(mainWidth, scale))
                    bounds.height(scaled(mainHeight, scale))
                },
            )
        } else {
            // Loading panels cover the full given width and height; a null creator has no status
            // text, so the page fallback label is shown.
            body.addLoadingPanels(
                "$id-creator",
                activeCreator?.statusText ?: state.fallbackLabel,
                styles,
                width,
                height,
                scale,
                theme,
            )
        }
    }
}

private fun addCreatorMain(
    parent: ComponentScope,
    id: String,
    state: CreatorPageState,
    creator: CreatorData,
    styles: StyleContext,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    boundsConfigurer: (BoundsBuilder) -> Unit,
) {
    val viewportHeight = height.coerceAtLeast(1)
    val projects = creator.projects
    // Rows are 96 tall with 16 gaps between them, e.g. 5 projects give 480 + 64 = 544; for an
    // empty list the coerce stops the gap count at 0 instead of -16.
    val itemTotalHeight = projects.size * 96 + (projects.size - 1).coerceAtLeast(0) * 16
    val hasOverflow = itemTotalHeight > viewportHeight
    // Leave room for the scrollbar when the list overflows.
    val listWidth = (width - if (hasOverflow) 12 else 0).coerceAtLeast(1)
    val rowStride = 112
    // The stored offset is in scaled units, so dividing by scale converts it back to the unscaled
    // 112-unit row stride (96 row + 16 gap) used for visibility.
    val visibleProjects = projects.visibleItems(state.scrollOffset / scale, viewportHeight, rowStride)

    parent.addContent("$id-creator-main") { main ->
        main.bounds(boundsConfigurer)
        main.layout { layout ->
            layout.backgroundColor = UiValue.literal(Color.transparent)
            layout.alignment(8)
        }
        main.style { style ->
            style.applyStyle(styles.resolve("creator.main", ComponentKind.Card), ComponentKind.Card)
        }
        // An empty list shows a centred heading label, and return@addContent skips both the scroll
        // container and the scrollbar.
        if (projects.isEmpty()) {
            main.addLabel(
                "$id-creator-empty",
                creator.heading ?: creator.header,
                0,
                0,
                width.coerceAtLeast(1),
                96,
                TextStyle.Body,
                main.theme.mutedText,
                styles.resolve("creator.empty"),
                scale,
                12,
                TextAlign.Center,
                verticalAlign = VerticalAlign.Center,
            )
            return@addContent
        }

        val scrollScope = styles.resolve("creator.projects", ComponentKind.List)
        val scrollBinding = state.scrollBinding
        val topInset = 56.0f * scale
        val bottomInset = 160.0f * scale
        // The scroll container works in scaled units, so the 544-unit list at scale 1.5 reports
        // 816.
        val contentHeight = itemTotalHeight * scale
        val scrollOffset = state.scrollOffset
        main.addScrollContainer(
            "$id-creator-projects-scroll",
            scrollScope,
            scrollBinding,
            topInset,
            bottomInset,
            contentHeight = contentHeight,
            clipContent = true,
            scrollOffset = scrollOffset,
            wheelStep = 10,
            boundsConfigurer = { bounds ->
                bounds.x(scaled(0, scale))
                bounds.y(scaled(0, scale))
                bounds.width(scaled(listWidth, scale))
                bounds.height(scaled(viewportHeight, scale))
            },
            content = { content ->
                for ((index, project) in visibleProjects) {
                    // The second argument carries the one-based row position, e.g. index 3 gives
                    // project-4.
                    val projectId = formatId(project.id, "project-${index + 1}")
                    content.renderResultItem(
                        "$id-creator-add-result-$projectId",
                        project,
                        styles.resolve("creator.project.$projectId", ComponentKind.MarketplaceItem),
                        listWidth,
                        96,
                        scale,
                        theme,
                    ) { bounds ->
                        bounds.x(scaled(0, scale))
                        // Each visible entry keeps its list index, so row 3 sits at y 336 inside
                        // the scrolled content, whichever rows are skipped.
                        bounds.y(scaled(index * rowStride, scale))
                        bounds.width(scaled(listWidth, scale))
                        bounds.height(scaled(96, scale))
                    }
                }
            },
        )
        main.addScrollbar(
            "$id-creator-projects-scrollbar",
            ScrollbarState(
                "content-creator-projects-scrollbar",
                state.scrollBinding,
                visible = UiValue.literal(hasOverflow),
                thumbRatio = if (hasOverflow) viewportHeight.toFloat() / itemTotalHeight else 1.0f,
                style = ImageSource.Flat,
                interactive = false,
            ),
            styles.resolve("creator.projects.scrollbar", ComponentKind.Scrollbar),
            theme,
            12,
        ) {
            x(scaled(width - 4, scale))
            y(scaled(0, scale))
            width(scaled(4, scale))
            height(scaled(viewportHeight, scale))
        }
    }
}

// Lays out the right-aligned stats row: downloads, followers, then the page link button.
private fun layoutCreatorStats(
    parent: ComponentScope,
    width: Int,
    pageLinkTextWidth: Int,
    followersWidth: Int,
    downloadsWidth: Int,
    id: String,
    creator: CreatorData,
    scope: ComponentScope2,
    scale: Float,
    pageLink: CreatorPageLink?,
    theme: Theme,
) {
    // The link is right-aligned to the card width, and the stats end 24 before it, or at the card
    // edge when there is no link.
    val pageLinkLeft = width - pageLinkTextWidth
    val statsRight = if (pageLinkTextWidth > 0) pageLinkLeft - 24 else width
    // Vertically centres 28-tall stats text against a Normal button placed at y 12; the clamp
    // stops it rising above 12 if the button is shorter than 28.
    val textTop = 12 + ((ButtonSize.Normal.height - 28) / 2).coerceAtLeast(0)
    val followersLeft = statsRight - followersWidth
    // Worked through with width 600, a 132 link, followers 50 and downloads 60: pageLinkLeft 468,
    // statsRight 444, followersLeft 394, downloadsLeft 394 - 24 - 60 = 310; with no followers
    // text, downloads end at statsRight.
    val downloadsLeft = if (followersWidth > 0) followersLeft - 24 - downloadsWidth else statsRight - downloadsWidth

    parent.renderIcon(
        "$id-creator-downloads",
        "asset.launcher.ui.download",
        creator.label,
        downloadsLeft,
        textTop,
        downloadsWidth,
        scope.props("creator.downloads"),
        scale,
    )
    parent.renderIcon(
        "$id-creator-followers",
        "asset.launcher.ui.heart",
        creator.hint,
        followersLeft,
        textTop,
        followersWidth,
        scope.props("creator.followers"),
        scale,
    )
    // The button is added only for an existing link; its icon comes from the link's label field
    // and its text label from the kind field.
    if (pageLink != null) {
        addCreatorPageLink(
            parent = parent,
            id = "$id-creator-page-link",
            link = pageLink.target,
            icon = pageLink.label,
            label = pageLink.kind,
            left = pageLinkLeft,
            width = pageLinkTextWidth,
            scope = scope.props("creator.page-link", ComponentKind.Button),
            scale = scale,
            theme = theme,
        )
    }
}
