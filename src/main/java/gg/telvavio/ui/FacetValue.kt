/*
 * The four kinds of value a facet stores, compared by content.
 */
package gg.telvavio.ui

sealed interface FacetValue {
    data class StringValue(val value: String) : FacetValue
    data class BooleanValue(val value: Boolean) : FacetValue
    data class DoubleValue(val value: Double) : FacetValue
    data class ColorValue(val color: DawnColor) : FacetValue
}
