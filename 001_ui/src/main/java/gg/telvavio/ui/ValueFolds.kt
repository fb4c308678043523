package gg.telvavio.ui
object ValueFolds {
    val overlayKinds: Set<LayerKind> = setOf(LayerKind.Overlay, LayerKind.Modal)
    fun isBackgroundVisible(element: Element): Boolean {
        val fill = element.attribute.style.background
        return when (fill) {
            null -> false
            // Alpha is packed in the top byte (8-bit ARGB).
            is Bindable.Literal<*> -> (fill.value as DawnColor).argb ushr 0x18 != 0L
            // Non-literal bindings are treated as visible.
            else -> true
        }
    }
}
