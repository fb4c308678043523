/*
 * Selects how an action shows loading; actions default to Standard.
 */
package gg.telvavio.ui.components

enum class LoadingStyle {
    Standard,
    Loader
}
