/*
 * The project rows ItemComponentFactory forwards to, joined to the mod row that exists
 * (ModListRenderer's renderModRow): renderResultItem (a project in a result list, as the creator's
 * page also lists them) and renderModRow under listItem's names.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Theme

/**
 * One project in a result list: renderModRow for [project] under the id [parentPath], [base] wide
 * and [height] high, with no checkbox and no toggle (a result is not installed yet).
 */
fun ComponentScope.renderResultItem(
    parentPath: String,
    project: App,
    spec: ComponentProps,
    base: Int,
    height: Int,
    scale: Float,
    metrics: Theme,
    init: (BoundsBuilder) -> Unit,
) = renderModRow(parentPath, project, spec, base, height, scale, metrics, showCheckbox = false, showToggle = false, bounds = init)

/**
 * renderModRow under listItem's names: [parentPath] is the id, [project] the mod, [spec] the props,
 * [rowScaled] the row height, [metrics] the theme and [init] the bounds. [installed],
 * [updateAvailable] and [updateVersion] are taken, not stored: the row shows the mod's own state
 * and update label.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.renderModRow(
    parentPath: String,
    project: App,
    spec: ComponentProps,
    rowScaled: Int,
    rowWidth: Int,
    scale: Float,
    metrics: Theme,
    installed: Boolean,
    updateAvailable: Boolean,
    updateVersion: String?,
    init: (BoundsBuilder) -> Unit,
) = renderModRow(parentPath, project, spec, rowWidth, rowScaled, scale, metrics, bounds = init)
