/*
 * Two-valued state in which Offline is declared first and so has the lower ordinal.
 */
package gg.telvavio.ui.components

enum class ConnectionState {
    Offline,
    Active
}
