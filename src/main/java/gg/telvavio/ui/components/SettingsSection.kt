/*
 * Names the two settings sections, Behaviour and Resources.
 */
package gg.telvavio.ui.components

enum class SettingsSection {
    Behaviour,
    Resources
}
