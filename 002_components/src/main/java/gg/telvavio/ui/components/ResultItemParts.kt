/*
 * The mod row ItemComponentFactory's listItem forwards to, joined to the one that exists
 * (ModListRenderer's renderModRow) under listItem's names.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Theme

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
