/*
 * Top-level forwarders to ShimmerLayers that pass every argument through unchanged.
 */
package gg.telvavio.ui

internal fun applyShimmer(rule: ThemeRule, time: Long, reduced: Boolean): ThemeRule = ShimmerLayers.applyShimmer(rule, time, reduced)

internal fun shimmerSegments(rule: ThemeRule, time: Long, reduced: Boolean): List<Pair<Item, List<Item>>> = ShimmerLayers.buildShimmerSegments(rule, time, reduced)
