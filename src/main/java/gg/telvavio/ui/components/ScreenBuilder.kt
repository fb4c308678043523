/*
 * Lays out one screen inside a named layer. It resolves stage props and a scope from the page key,
 * reserves a header height chosen by the screen kind, and gives the remaining height to that
 * screen's body. The outer layer holds a shell card, a full-size backdrop, the page from
 * renderPage, and then one body renderer picked by page.screen. Each body gets the shared stage
 * scope and a bounds builder that places it below the header, with its width and height floored at
 * 1.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Stage
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/**
 * initFn positions the whole stage, and base and height are the stage size. Every dimension below
 * pairs one of those values with scale.
 */
fun ComponentScope.renderStage(
    role: String,
    page: CreatorPageState,
    componentDefinitions: ComponentProps,
    base: Int,
    height: Int,
    scale: Float,
    project: Theme,
    initFn: BoundsBuilder.() -> Unit,
) {
    // Resolves props for this page's key as a Shell. The shell card uses these props as resolved,
    // while everything else gets the defaulted copy below.
    val pathStage = componentDefinitions.withRelocatedPath(page.key, ComponentKind.Shell)
    // Fills in a Content kind and the ContentStage variant only where the resolved props leave
    // them null, so explicit values are kept.
    val stageProps = pathStage.copy(
        layer = pathStage.layer ?: ComponentKind2.Content,
        variant = pathStage.variant ?: Stage.ContentStage,
    )
    // One scope built from the defaulted props is shared as readable by whichever body renders.
    val stageScope = createScope(
        props = stageProps,
        scale = scale,
        theme = project,
    )
    // This equals base, except that a zero or negative base becomes 1; for example, base 0 gives a
    // width of 1.
    val stageWidth = (base - 0).coerceAtLeast(1)
    // Height reserved above the page body for the screen's header area
    val stageHeight = when (page.screen) {
        // This when is an expression, so a new ScreenKind won't compile until it gets a height
        // here. Installed and Updates reserve 156, and Detail and Creator reserve 180.
        ScreenKind.Installed -> 156
        // On Add, a header title takes 88. Without a title, sources or editions take 72, and
        // otherwise the header takes 56.
        ScreenKind.Add -> if (page.header().title != null) 88 else if (hasSourcesOrEditions(page)) 72 else 56
        ScreenKind.Updates -> 156
        ScreenKind.Detail -> 180
        ScreenKind.Creator -> 180
    }
    val contentTop = stageHeight
    // The body gets what is left below the header, floored at 1. Height 600 on Add with a title
    // gives 600 - 88 = 512, while height 100 on Installed gives 100 - 156 = -56, which is clamped
    // to 1.
    val contentHeight = (height - contentTop).coerceAtLeast(1)

    // The outer layer is named by role. Role also prefixes the backdrop layer's name and is the
    // path handed to the page and body.
    layer(role) {
        bounds(initFn)
        style {
            fill(TextValue.literal(Color.Transparent))
            radius(5)
        }
        // The shell card takes pathStage, not stageProps, so it sees kind and variant exactly as
        // resolved, without the defaults.
        card { applyComponentProps(pathStage, ComponentKind.Shell) }
        // The backdrop is declared inside this layer before renderPage and the body.
        layer(role + "-stage-backdrop") {
            bounds {
                left(dimension(base = 0, scale = scale))
                top(dimension(base = 0, scale = scale))
                // The backdrop uses the raw base and height rather than the clamped stage width or
                // content height, so it covers the full stage size.
                width(dimension(base = base, scale = scale))
                height(dimension(base = height, scale = scale))
            }
            style {
                // Only the Installed and Updates screens get a tinted backdrop
                fill(
                    TextValue.literal(
                        if (page.screen != ScreenKind.Add && page.screen != ScreenKind.Detail && page.screen != ScreenKind.Creator) {
                            project.colors.backdrop
                        } else {
                            Color.Transparent
                        }
                    )
                )
                radius(6)
            }
            card {
                // The backdrop card's props are stageProps narrowed to the stage.backdrop child
                // path as a Card.
                applyComponentProps(stageProps.withChildPath("stage.backdrop", ComponentKind.Card), ComponentKind.Card)
            }
        }
        renderPage(
            componentPath = role,
            page = page,
            componentDefinitions = stageProps,
            base = if (page.screen != ScreenKind.Detail && page.screen != ScreenKind.Creator) base else stageWidth,
            scale = scale,
            project = project,
        )
        when (page.screen) {
            // Installed and Updates share renderInstalledBody with identical arguments, so only
            // page tells them apart. This is also the only body that is given the stage props
            // directly.
            ScreenKind.Installed -> renderInstalledBody(
                parentPath = role,
                page = page,
                componentDefinitions = stageProps,
                readable = stageScope,
                base = stageWidth,
                height = contentHeight,
                scale = scale,
                project = project,
                initializer = {
                    bounds {
                        left(dimension(base = 0, scale = scale))
                        // contentTop equals stageHeight, so these bodies start at the same top as
                        // the bodies that use contentTop.
                        top(dimension(base = stageHeight, scale = scale))
                        width(dimension(base = stageWidth, scale = scale))
                        height(dimension(base = contentHeight, scale = scale))
                    }
                },
            )
            // Add renders a list body. It gets page as view and no componentDefinitions, and reads
            // its props through stageScope.
            ScreenKind.Add -> renderListBody(
                parentPath = role,
                view = page,
                readable = stageScope,
                base = stageWidth,
                height = contentHeight,
                scale = scale,
                project = project,
                initializer = {
                    bounds {
                        left(dimension(base = 0, scale = scale))
                        top(dimension(base = contentTop, scale = scale))
                        width(dimension(base = stageWidth, scale = scale))
                        height(dimension(base = contentHeight, scale = scale))
                    }
                },
            )
            ScreenKind.Updates -> renderInstalledBody(
                parentPath = role,
                page = page,
                componentDefinitions = stageProps,
                readable = stageScope,
                base = stageWidth,
                height = contentHeight,
                scale = scale,
                project = project,
                initializer = {
                    bounds {
                        left(dimension(base = 0, scale = scale))
                        top(dimension(base = stageHeight, scale = scale))
                        width(dimension(base = stageWidth, scale = scale))
                        height(dimension(base = contentHeight, scale = scale))
                    }
                },
            )
            // Detail uses renderProjectBody with the same placement as Add.
            ScreenKind.Detail -> renderProjectBody(
                parentPath = role,
                view = page,
                readable = stageScope,
                base = stageWidth,
                height = contentHeight,
                scale = scale,
                project = project,
                initializer = {
                    bounds {
                        left(dimension(base = 0, scale = scale))
                        top(dimension(base = contentTop, scale = scale))
                        width(dimension(base = stageWidth, scale = scale))
                        height(dimension(base = contentHeight, scale = scale))
                    }
                },
            )
            // Creator passes page to renderCreatorBody under the parameter name field.
            ScreenKind.Creator -> renderCreatorBody(
                parentPath = role,
                field = page,
                readable = stageScope,
                base = stageWidth,
                height = contentHeight,
                scale = scale,
                project = project,
                initializer = {
                    bounds {
                        left(dimension(base = 0, scale = scale))
                        top(dimension(base = contentTop, scale = scale))
                        width(dimension(base = stageWidth, scale = scale))
                        height(dimension(base = contentHeight, scale = scale))
                    }
                },
            )
        }
    }
}
