/*
 * Describes a named style: its reference, the group key its layers belong to, an optional label
 * and an optional layer kind.
 */
package gg.telvavio.ui

data class ItemRef(
    val ref: String,
    val groupKey: String,
    val label: String?,
    val kind: LayerKind?,
)
