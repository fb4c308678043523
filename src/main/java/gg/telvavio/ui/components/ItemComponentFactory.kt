/*
 * Two ComponentScope extensions that give a ComponentScope2 a new path and kind, then forward to
 * the row renderers. Each passes along that scope's scale and settings, so callers only supply
 * sizes, flags and the bounds builder.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope

/**
 * Copies readable with componentPath and the MarketplaceItem kind, then hands base, height and the
 * builder to renderResultItem unchanged.
 */
fun ComponentScope.marketplaceItem(
    parentPath: String,
    project: App,
    readable: ComponentScope2,
    componentPath: String?,
    base: Int,
    height: Int,
    initializer: BoundsBuilder.() -> Unit,
) = renderResultItem(
    parentPath = parentPath,
    project = project,
    spec = readable.copy(componentPath, ComponentKind.MarketplaceItem),
    base = base,
    height = height,
    scale = readable.scale,
    metrics = readable.settings,
    init = initializer,
)

/**
 * Follows the same pattern with the List kind; the installed and update flags and updateVersion
 * pass straight through to renderModRow.
 */
fun ComponentScope.listItem(
    parentPath: String,
    project: App,
    readable: ComponentScope2,
    componentPath: String?,
    rowScaled: Int,
    rowWidth: Int,
    installed: Boolean,
    updateAvailable: Boolean,
    updateVersion: String?,
    init: BoundsBuilder.() -> Unit,
) = renderModRow(
    parentPath = parentPath,
    project = project,
    spec = readable.copy(componentPath, ComponentKind.List),
    rowScaled = rowScaled,
    rowWidth = rowWidth,
    scale = readable.scale,
    metrics = readable.settings,
    installed = installed,
    updateAvailable = updateAvailable,
    updateVersion = updateVersion,
    init = init,
)
