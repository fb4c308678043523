/*
 * The values a command carries in its payload, the same four kinds a facet stores.
 */
package gg.telvavio.ui

/** A command payload value, as [FacetValue]. */
typealias RuntimeValue = FacetValue
