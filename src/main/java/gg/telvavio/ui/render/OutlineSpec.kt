/*
 * Wraps a node's bounds with an optional corner spec and builds its outline path at most once, on
 * demand.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Path
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.CornerSpec

/** A node's bounds with its optional corner spec; the outline [path] is built lazily on first access. */
data class OutlineSpec(val bounds: Bounds, val corners: CornerSpec? = null) {
    private val pathLazy = lazy { buildPath(this) }
    val path: Path? get() = pathLazy.value
}

private fun buildPath(spec: OutlineSpec): Path? {
    // A missing spec or degenerate resolved corners give null instead of a path, so callers must
    // handle null.
    return spec.corners?.clampToSize(spec.bounds)?.let { co ->
        if (co.isZero) null
        else toPath(spec.bounds, co)
    }
}

/** The rounded rectangle [bounds] with [corners] as a path. */
private fun toPath(bounds: Bounds, corners: CornerSpec): Path = Path().apply {
    addRoundRect(
        RoundRect(
            bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height,
            CornerRadius(corners.topLeft), CornerRadius(corners.topRight),
            CornerRadius(corners.bottomRight), CornerRadius(corners.bottomLeft),
        )
    )
}
