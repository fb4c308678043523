/*
 * Fixed set of five availability states that a theme entry carries.
 */
package gg.telvavio.ui.components

enum class ThemeAvailability {
    Available,
    DevOnly,
    MissingEntitlement,
    NotYetAvailable,
    Expired
}
