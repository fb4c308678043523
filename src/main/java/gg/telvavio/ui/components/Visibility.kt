/*
 * Three visibility choices: everyone, server only, or clients only.
 */
package gg.telvavio.ui.components

enum class Visibility {
    Everyone,
    ServerOnly,
    ClientsOnly,
}
