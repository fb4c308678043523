/*
 * Renders a workspace into a component scope. If the workspace has a product, all drawing is
 * handed to WorkspaceTheme.addWorkspace and nothing else is added. Otherwise a single child keyed
 * "<id>-workspace" is built with window-sized bounds, a transparent style with rounded corners and
 * a shell card.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

object WorkspaceRenderer {
    fun render(
        scope: ComponentScope,
        id: String,
        workspace: Workspace,
        props: ComponentProps,
        width: Int,
        height: Int,
        unit: Float,
        theme: Theme
    ) {
        // The product is read into a local so the null check smart-casts it for the delegated
        // call.
        val product = workspace.product
        if (product != null) {
            addWorkspace(scope, id, workspace, product, props, width, height, unit, theme)
            return
        }

        // Without a product only an empty, transparent workspace shell is shown
        scope.child("$id-workspace") { child ->
            child.applyWorkspaceStyle(width, unit, height, props)
        }
    }

    private fun ComponentScope.applyWorkspaceStyle(width: Int, unit: Float, height: Int, props: ComponentProps) {
        bounds {
            applyWindowSize(width, unit, height, this)
        }
        style {
            applyTransparentBackground(this)
        }
        card {
            attachShell(props, this)
        }
    }

    private fun applyWindowSize(width: Int, unit: Float, height: Int, bounds: BoundsBuilder) {
        // The width is clamped to at least 1, so a width of 0 or below becomes 1 unit; the height
        // is passed through unclamped.
        bounds.width(dimension(width.coerceAtLeast(1), unit))
        bounds.height(dimension(height, unit))
    }

    private fun applyTransparentBackground(style: gg.telvavio.ui.StyleBuilder) {
        style.background(TextValue.literal(Color.ColorPalette.transparent))
        style.cornerRadius(12)
    }

    private fun attachShell(props: ComponentProps, card: CardBuilder) {
        // The props get the "workspace" path prefix before the card receives them as
        // ComponentKind.Shell.
        val shellProps = withPathPrefix(props, "workspace")
        applyTo(card, shellProps, ComponentKind.Shell)
    }
}
