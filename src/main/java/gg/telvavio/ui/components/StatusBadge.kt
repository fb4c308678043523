/*
 * Pairs one display label with an ItemStatus for a single badge.
 */
package gg.telvavio.ui.components

data class StatusBadge(val label: String, val status: ItemStatus)
