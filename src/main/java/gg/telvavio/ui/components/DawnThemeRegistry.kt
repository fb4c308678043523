/*
 * Holds a validated list of Dawn themes and decides which theme to show for a requested id, a set
 * of entitlements, a time and a debug flag. Both evaluateThemes and resolveTheme get availability
 * from each entry's resolveAvailability with the same arguments, so their results agree. The
 * bundled registry is parsed from the manifest JSON once, on first access.
 */
package gg.telvavio.ui.components

data class DawnThemeRegistry internal constructor(
    val defaultThemeId: ThemeId,
    private val themes: List<DawnThemeEntry>,
) {
    /**
     * Construction throws IllegalArgumentException on an empty list, a duplicate id, or a default
     * id that is not in the list, which keeps the later default lookups from failing.
     */
    init {
        require(themes.isNotEmpty()) { "Dawn theme registry must contain at least one theme." }
        require(themes.map { it.id }.toSet().size == themes.size) { "Dawn theme ids must be unique." }
        require(themes.map { it.id }.contains(defaultThemeId)) {
            "Default Dawn theme is missing: $defaultThemeId"
        }
    }

    /**
     * Linear scan in list order; because ids are unique, at most one entry can match.
     */
    fun findTheme(id: ThemeId): DawnThemeEntry? = themes.firstOrNull { it.id == id }

    fun evaluateThemes(
        entitlements: Set<String> = emptySet(),
        nowMillis: Long = 0L,
        debugEnableAll: Boolean = false,
    ): List<ThemeEntry> = themes.map { theme ->
        ThemeEntry(
            theme = theme,
            availability = theme.resolveAvailability(
                entitlements = entitlements,
                nowMillis = nowMillis,
                debugEnableAll = debugEnableAll,
            ),
        )
    }

    fun resolveTheme(
        requestedId: ThemeId?,
        entitlements: Set<String> = emptySet(),
        nowMillis: Long = 0L,
        debugEnableAll: Boolean = false,
    ): ResolvedTheme {
        val requestedTheme = requestedId?.let(::findTheme)
        val requestedAvailability = requestedTheme?.resolveAvailability(
            entitlements = entitlements,
            nowMillis = nowMillis,
            debugEnableAll = debugEnableAll,
        )

        // A request is honored only when the theme exists and is Available; any other status falls
        // through to the default theme.
        if (requestedTheme != null && requestedAvailability == ThemeAvailability.Available) {
            return ResolvedTheme(
                requestedId = requestedId,
                theme = requestedTheme,
                isFallback = false,
                availability = null,
            )
        }

        val fallbackTheme = checkNotNull(findTheme(defaultThemeId)) {
            "Default Dawn theme is missing: $defaultThemeId"
        }
        return ResolvedTheme(
            requestedId = requestedId,
            theme = fallbackTheme,
            isFallback = requestedId != null && requestedId != fallbackTheme.id,
            availability = requestedId?.let { requestedAvailability ?: ThemeAvailability.MissingEntitlement },
        )
    }

    companion object {
        /**
         * The manifest is parsed on the first read, so a parse or validation error surfaces at
         * that access.
         */
        val bundled: DawnThemeRegistry by lazy {
            createBundledRegistry()
        }

        val bundledDefaultTheme: DawnThemeEntry
            get() = bundled.findTheme(bundled.defaultThemeId)
                ?: error("Bundled Dawn theme registry is missing its default theme.")

        private fun createBundledRegistry(): DawnThemeRegistry {
            val parser = DawnThemeManifestParser()
            val manifest = DawnThemeManifest.manifestJson
            return parser.parse(manifest)
        }
    }
}
