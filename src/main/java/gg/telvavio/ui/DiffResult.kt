/*
 * The outcome of a partial theme update (computeDiff, computeDiffWithTarget): the updated rule,
 * how many of its layers fall in the affected groups and were made again, how many were kept, and
 * how many node ids the change touched.
 */
package gg.telvavio.ui

/**
 * [rule] after the update; [reused] layers lie in affected groups, [rebuilt] do not, and
 * [affected] is the number of affected node ids.
 */
data class DiffResult(
    val rule: ThemeRule,
    val reused: Int,
    val rebuilt: Int,
    val affected: Int,
)
