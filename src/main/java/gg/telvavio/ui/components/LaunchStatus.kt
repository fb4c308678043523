/*
 * Five plain launch states that carry no data or keys.
 */
package gg.telvavio.ui.components

enum class LaunchStatus {
    Ready, Launching, Running, Installing, Disabled
}
