/*
 * Sorts fix targets so ColorRoleTargets whose role is in accentRoles come first; all others tie,
 * and the stable sortedWith in fixContrast keeps their build order.
 */
package gg.telvavio.ui.theme

import kotlin.comparisons.compareValues

// Accent color targets are fixed before all others
class ContrastTargetOrder : Comparator<ContrastChecks.ColorTarget> {
    override fun compare(a: ContrastChecks.ColorTarget, b: ContrastChecks.ColorTarget): Int {
        val isAccentA = (a as? ContrastChecks.ColorTarget.ColorRoleTarget)?.role in ContrastChecks.accentRoles
        val isAccentB = (b as? ContrastChecks.ColorTarget.ColorRoleTarget)?.role in ContrastChecks.accentRoles
        return compareValues(if (isAccentA) 0 else 1, if (isAccentB) 0 else 1)
    }
}
