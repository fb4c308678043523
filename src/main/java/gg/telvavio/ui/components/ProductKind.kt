/*
 * Lists the three product kinds: Gems, Cosmetic and Custom.
 */
package gg.telvavio.ui.components

public enum class ProductKind {
    Gems,
    Cosmetic,
    Custom,
}
