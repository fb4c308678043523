/*
 * Two-value load state: Ready or Loading, in that declaration order.
 */
package gg.telvavio.ui.components

internal enum class LoadState5 {
    Ready,
    Loading,
}
