/*
 * Holds one parsed theme and turns it into runtime answers: resolveAvailability decides whether
 * the theme may be used for a given user and time; resolveTheme (ComponentStateKt.kt) builds
 * the ResolvedTheme to render with.
 */
package gg.telvavio.ui.components

data class DawnThemeEntry(
    val id: ThemeId,
    val displayName: String,
    private val availability: Size2,
    val theme: Theme,
    val buttons: ButtonStyles
) {
    /**
     * Interprets the Size2 stored by the parser. Range bounds are inclusive and a null bound is
     * open: with start 1000 and end 2000, now 999 is NotYetAvailable, 1000 and 2000 are Available,
     * and 2001 is Expired.
     */
    fun resolveAvailability(
        entitlements: Set<String>,
        nowMillis: Long,
        debugEnableAll: Boolean
    ): ThemeAvailability {
        return when (val availability = availability) {
            is Size2.Wrap -> if (debugEnableAll) {
                ThemeAvailability.Available
            } else {
                ThemeAvailability.DevOnly
            }
            is Size2.Fill -> ThemeAvailability.Available
            is Size2.Expression -> if (entitlements.contains(availability.text)) {
                ThemeAvailability.Available
            } else {
                ThemeAvailability.MissingEntitlement
            }
            is Size2.Range -> {
                val notBeforeAt = availability.min
                val expiresAt = availability.max
                when {
                    notBeforeAt != null && nowMillis < notBeforeAt -> ThemeAvailability.NotYetAvailable
                    expiresAt != null && nowMillis > expiresAt -> ThemeAvailability.Expired
                    else -> ThemeAvailability.Available
                }
            }
        }
    }
}
