/*
 * Categories a promo card can belong to; cards default to Standard.
 */
package gg.telvavio.ui.components

enum class PromoCategory {
    Featured,
    Partners,
    Standard
}
