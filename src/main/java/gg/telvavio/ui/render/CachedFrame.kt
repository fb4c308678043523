/*
 * Stores a built ItemList with the inputs FrameCache compares before reusing it: theme,
 * highlights, options, mode, owner and active.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.AppTheme
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.ItemList
import gg.telvavio.ui.LayoutOptions
import gg.telvavio.ui.RetentionMode

internal data class CachedFrame(
    val frame: ItemList,
    val source: AppTheme,
    val params: Highlights,
    val context: LayoutOptions,
    val mode: RetentionMode,
    val owner: Any?,
    val active: Boolean,
)
