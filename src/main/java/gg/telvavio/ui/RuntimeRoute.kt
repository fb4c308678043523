/*
 * Describes one runtime route whose id must pass PathValidator on construction, with factories
 * that build its screen and optional content from a PanelState.
 */
package gg.telvavio.ui

data class RuntimeRoute(
    val id: String,
    val label: String,
    val kind: ServerBrand = ServerBrand.Dawn,
    val refreshPolicy: VirtualListMode = VirtualListMode.RebuildOnScroll,
    val contentFactory: (PanelState) -> Any? = { null },
    val metadata: FocusResolver? = null,
    val keepAlive: Boolean = true,
    val screenFactory: (PanelState) -> DocumentRoot,
) {
    constructor(
        id: String,
        label: String,
        kind: ServerBrand,
        screenFactory: (PanelState) -> DocumentRoot,
    ) : this(id, label, kind, VirtualListMode.RebuildOnScroll, { null }, null, true, screenFactory)

    init {
        PathValidator.requireValid(id, "runtime route id")
    }

    // False under the default RebuildOnScroll policy; it needs RetainWithinLayoutWindow and
    // keepAlive together.
    val isRetainedWithinLayout: Boolean
        get() = refreshPolicy == VirtualListMode.RetainWithinLayoutWindow && keepAlive
}
