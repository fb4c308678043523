/*
 * Overloads of shell choose a renderer by the type of surface and forward to it with a spec built
 * from behavior for ComponentKind.Shell. Each overload passes behavior's settings and scale
 * through as the theme or settings and scale arguments, and hands slotIndex, itemCount and the
 * bounds block along unchanged. Only the BrowserState form accepts darkness and an optional
 * layout callback; its shorter variant fills in zero and null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope

/**
 * Forwards to ProfileListBuilder.buildLayout; layout may be null and is passed on as given,
 * together with darkness.
 */
internal fun shell(
    scope: ComponentScope,
    path: String,
    surface: BrowserState,
    behavior: ComponentScope2,
    slotIndex: Int,
    itemCount: Int,
    darkness: Int,
    layout: ((ComponentScope, Int, Int) -> Unit)?,
    bounds: BoundsBuilder.() -> Unit
) = ProfileListBuilder.buildLayout(
    scope = scope,
    title = path,
    state = surface,
    props = behavior.createSpec(
        description = ComponentKind.Shell
    ),
    width = slotIndex,
    height = itemCount,
    theme = behavior.settings,
    scale = behavior.scale,
    columns = darkness,
    onBind = layout,
    onBounds = bounds
)

/**
 * Calls the full BrowserState form with darkness 0 and no layout, so callers that need neither can
 * leave them out.
 */
internal fun shell(
    scope: ComponentScope,
    path: String,
    surface: BrowserState,
    behavior: ComponentScope2,
    slotIndex: Int,
    itemCount: Int,
    bounds: BoundsBuilder.() -> Unit
) = shell(scope, path, surface, behavior, slotIndex, itemCount, 0, null, bounds)

internal fun shell(
    scope: ComponentScope,
    path: String,
    surface: InfoRenderer,
    behavior: ComponentScope2,
    slotIndex: Int,
    itemCount: Int,
    bounds: BoundsBuilder.() -> Unit
) = scope.renderStage(
    role = path,
    page = surface,
    componentDefinitions = behavior.createSpec(
        description = ComponentKind.Shell
    ),
    base = slotIndex,
    height = itemCount,
    project = behavior.settings,
    scale = behavior.scale,
    initFn = bounds
)

internal fun shell(
    scope: ComponentScope,
    path: String,
    surface: CosmeticsState,
    behavior: ComponentScope2,
    slotIndex: Int,
    itemCount: Int,
    bounds: BoundsBuilder.() -> Unit
) = buildCosmeticsScreen(
    parent = scope,
    key = path,
    model = surface,
    props = behavior.createSpec(
        description = ComponentKind.Shell
    ),
    width = slotIndex,
    height = itemCount,
    theme = behavior.settings,
    scale = behavior.scale,
    bounds = bounds
)

internal fun shell(
    scope: ComponentScope,
    path: String,
    surface: HeroCard,
    behavior: ComponentScope2,
    slotIndex: Int,
    itemCount: Int,
    bounds: BoundsBuilder.() -> Unit
) = renderWorkspace(
    scope = scope,
    key = path,
    surface = surface,
    spec = behavior.createSpec(
        description = ComponentKind.Shell
    ),
    slotIndex = slotIndex,
    itemCount = itemCount,
    theme = behavior.settings,
    scale = behavior.scale,
    bounds = bounds
)

/**
 * layoutRoot takes these values under other names: slotIndex arrives as borderRadius, itemCount as
 * borderVisible, settings as fontSize and scale as opacity.
 */
internal fun shell(
    scope: ComponentScope,
    path: String,
    surface: PostingState,
    behavior: ComponentScope2,
    slotIndex: Int,
    itemCount: Int,
    bounds: BoundsBuilder.() -> Unit
) = layoutRoot(
    scope = scope,
    path = path,
    surface = surface,
    props = behavior.createSpec(
        description = ComponentKind.Shell
    ),
    borderRadius = slotIndex,
    borderVisible = itemCount,
    fontSize = behavior.settings,
    opacity = behavior.scale,
    bounds = bounds
)
