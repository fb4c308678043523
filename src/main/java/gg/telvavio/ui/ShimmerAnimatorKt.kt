package gg.telvavio.ui

/** Delegates to [ShimmerAnimator.advanceShimmer]. */
internal fun advanceShimmer(
    rule: ThemeRule,
    time: Long,
): ThemeRule = ShimmerAnimator.advanceShimmer(rule, time)
