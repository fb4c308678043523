/*
 * Three layout variants; being private, the enum is usable only within this file.
 */
package gg.telvavio.ui.components

private enum class LayoutKind { Panel, Card, List }
