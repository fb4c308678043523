/*
 * Fixed set of trigger kinds; each ComponentSpec stores exactly one of them.
 */
package gg.telvavio.ui.components

public enum class TriggerType {
    None,
    Kill,
    Totem,
    Clutch,
}
