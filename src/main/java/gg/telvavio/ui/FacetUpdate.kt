/*
 * Pairs a facet with the keys whose values changed to produce it.
 */
package gg.telvavio.ui

data class FacetUpdate(val facet: Facet, val changedKeys: Set<String>)
