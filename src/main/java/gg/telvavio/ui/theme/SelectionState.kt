/*
 * Tracks a committed background plus an optional preview overlay, and notifies listeners when the
 * effective one returned by active changes. Commits are saved through an optional SelectionLink as
 * LabelPair records, and bindLink restores them. Previews are never saved.
 */
package gg.telvavio.ui.theme

open class SelectionState {
    @Volatile
    private var link: SelectionLink? = null

    @Volatile
    private var currentSelection: Background = Background.Default

    @Volatile
    private var previewSelection: Background? = null

    @Volatile
    private var listeners: List<(Background) -> Unit> = emptyList()

    val current: Background
        get() = currentSelection

    val active: Background
        get() = previewSelection ?: currentSelection

    fun bindLink(link: SelectionLink?) {
        this.link = link
        // Passing null forces a notification, while an unreadable record keeps the current
        // selection.
        link?.labels?.let { saved ->
            val resolved = resolveRecord(saved)
            if (resolved != null) {
                currentSelection = resolved
                notifyListeners(null)
            }
        }
    }

    fun select(theme: UiTheme, displayName: String = idFor(theme)): Background {
        val previous = active
        val next = Background.of(displayName, theme)
        // previous was read before this line, so listeners compare against what was visible,
        // preview included.
        currentSelection = next
        previewSelection = null
        link?.labels = toRecord(next)
        notifyListeners(previous)
        return next
    }

    fun selectById(id: String): Background? =
        ThemePresets.findTheme(id)?.let { select(it.key, it.source) }

    fun setPreview(theme: UiTheme) {
        val prev = active
        // prev is read before this check, and an identical preview theme fires nothing.
        if (previewSelection?.theme == theme) return
        previewSelection = Background.of("preview", theme, true)
        notifyListeners(prev)
    }

    fun clearPreview() {
        val prev = active
        if (previewSelection == null) return
        previewSelection = null
        notifyListeners(prev)
    }

    fun addListener(listener: (Background) -> Unit): Subscription {
        listeners += listener
        // += and -= build new lists, so a running notification keeps its snapshot, and -= drops
        // only the first equal listener.
        return Subscription { listeners -= listener }
    }

    private fun notifyListeners(previous: Background?) {
        val next = active
        // Skip notifying when the effective selection did not change.
        if (previous != null &&
            previous.image == next.image &&
            previous.layoutKey == next.layoutKey &&
            previous.visible == next.visible
        ) {
            return
        }
        listeners.forEach { listener -> listener(next) }
    }

    private fun resolveRecord(saved: LabelPair): Background? {
        // An encoded theme wins, and if it fails to parse, null is returned without trying the
        // title as a preset id.
        saved.subtitle?.let { encodedTheme ->
            val theme = ThemeCodec.parseTheme(encodedTheme) ?: return null
            return Background.of(saved.title, theme)
        }
        val preset = ThemePresets.findTheme(saved.title) ?: return null
        return Background.of(preset.source, preset.key)
    }

    // Unchanged presets are stored by id only; anything else also carries the encoded theme.
    private fun toRecord(background: Background): LabelPair {
        // A background with a preset source but a different theme fails this test and gets its
        // theme encoded.
        if (background.source != null && background.theme == background.source?.key) {
            return LabelPair(background.image)
        }
        return LabelPair(
            title = background.image,
            subtitle = ThemeCodec.encodeTheme(background.theme),
        )
    }

    companion object {
        /**
         * A theme matching a preset's key yields that preset's source, otherwise "custom-" plus
         * the styleSheet's string form.
         */
        fun idFor(theme: UiTheme): String =
            ThemePresets.themes.find { it.key == theme }?.source ?: "custom-${theme.styleSheet}"
    }

}
