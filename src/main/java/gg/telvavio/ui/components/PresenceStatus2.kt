/*
 * Lists four presence states; their declaration order fixes each ordinal.
 */
package gg.telvavio.ui.components

enum class PresenceStatus2 {
    Idle,
    Busy,
    Online,
    Offline,
}
