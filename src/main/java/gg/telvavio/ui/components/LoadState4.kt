/*
 * Two load states, Ready and Loading, with no failure case.
 */
package gg.telvavio.ui.components

public enum class LoadState4 {
    Ready,
    Loading,
}
