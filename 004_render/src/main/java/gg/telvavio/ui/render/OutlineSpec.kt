/*
 * Wraps a node's bounds with an optional corner spec and builds its outline path at most once, on
 * demand.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.Path
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.CornerSpec

/** A node's bounds with its optional corner spec; the outline [path] is built lazily on first access. */
data class OutlineSpec(val style: Bounds, val overlay: CornerSpec? = null) {
    private val pathLazy = lazy { buildPath(this) }
    val path: Path? get() = pathLazy.value
}

private fun buildPath(spec: OutlineSpec): Path? {
    // A missing spec or degenerate resolved corners give null instead of a path, so callers must
    // handle null.
    return spec.overlay?.resolveFor(spec.style)?.let { co ->
        if (co.isDegenerate()) null
        else ElementStyles.toPath(spec.style, co)
    }
}
