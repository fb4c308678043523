/*
 * Builds the layout element list for a tree once and reuses it until the tree key, theme,
 * highlights or input context changes.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import gg.telvavio.ui.AppTheme
import gg.telvavio.ui.render.Element
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.InputContext
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutTree

// The highlight state without its timestamp keys the cached commands and is
// also what the builder receives.
@Composable
fun rememberInputLayoutCommands(
    tree: LayoutTree,
    theme: AppTheme,
    highlights: Highlights,
    context: InputContext,
): List<Element> {
    val normalizedHighlights = highlights.copy(timestamp = 0L)
    // Only the wrapper goes into remember's keys. build still receives the raw tree.
    val trackedTree = ReferenceKey(tree)
    return remember(
        trackedTree,
        theme,
        normalizedHighlights,
        context,
    ) {
        // A change that touches only the timestamp reuses the earlier list instead of rebuilding
        // it.
        LayoutCommandBuilder(theme, normalizedHighlights, context).build(tree)
    }
}
