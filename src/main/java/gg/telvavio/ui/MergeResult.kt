package gg.telvavio.ui

/** A logical-tree merge result: the extended rule (unchanged identity if no-op) and text-delta count. */
class MergeResult(val node: ThemeRule, val changes: Int)
