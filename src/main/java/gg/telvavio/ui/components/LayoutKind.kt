/*
 * Three layout variants, chosen by the panel layout helpers.
 */
package gg.telvavio.ui.components

internal enum class LayoutKind { Panel, Card, List }
