/*
 * Builds versioned JSON envelopes for the active UI theme and lists the resources its skin refers
 * to. buildEnvelope resolves the skin and contrast checks once. It then asks buildEnvelopeBody for
 * a full body, and for a body without the theme document only when the full one is over the byte
 * cap. offEnvelope writes a fixed body from the stock dawn preset. summarizeResources walks the
 * skin's brushes through collectRefs into insertion-ordered sets. Both the envelope body and the
 * summary use ThemeSerializer.changedKeys on the resolved skin.
 */
package gg.telvavio.ui.theme

import kotlin.math.round
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Seq-stamped theme envelopes as JSON.
 *
 * Every envelope carries its `seq`, the color mode, a namespaced `themeId`
 * (`preset:<id>` or `custom:<id>`), the resolved palette, the file manifest and
 * the readability report. Off mode gets its own envelope with no theme document
 * and no palette.
 */
object ThemeEnvelope {

    /**
     * Namespaces a preset id: "dawn" becomes "preset:dawn", the themeId that offEnvelope writes.
     */
    fun presetKey(id: String): String = "preset:$id"

    /**
     * Gives custom ids their own prefix, so custom "dawn" becomes "custom:dawn" and never equals a
     * preset's themeId.
     */
    fun customKey(id: String): String = "custom:$id"

    /**
     * Summarizes the resources [theme]'s skin refers to: the named fonts the
     * document changes, the font size, the image hashes and the sprite ids.
     * Each hash and id is listed once, in the order first met.
     */
    fun summarizeResources(theme: UiTheme): ThemeAssets {
        val skin = LayoutFactory.resolveSkin(theme)
        // Named fonts are reported only when the document changes them.
        val changed = ThemeSerializer.changedKeys(skin)
        // takeIf yields null when the key is absent from the changed set, so ThemeAssets gets null
        // for fonts the document leaves alone.
        val family = skin.text.bodyFont.takeIf { "typography.bodyFont" in changed }
        val headingFamily = skin.text.headingFont.takeIf { "typography.headingFont" in changed }
        val familySize = skin.text.size
        // mutableSetOf keeps insertion order, so repeated hashes or names collapse and toList
        // returns them in first-met order.
        val iconHashes = mutableSetOf<String>()
        val surfaceNames = mutableSetOf<String>()
        val artwork = skin.iconSet.artwork
        // The icon artwork hash is added before any brush reference, so it always comes first in
        // the hash list.
        if (artwork != null) iconHashes.add(artwork.hash)
        collectRefs(iconHashes, surfaceNames, skin.iconSet.brush)
        // Looping over the enum entries covers every surface kind and button variant, including
        // any added later.
        for (kind in SurfaceKind.entries) {
            collectRefs(iconHashes, surfaceNames, skin.getContainer(kind).background)
        }
        for (variant in Variant.entries) {
            val spec = skin.getButton(variant)
            // Only the background of each of the four button states is scanned.
            for (brush in listOf(spec.normal, spec.hovered, spec.pressed, spec.disabled)) {
                collectRefs(iconHashes, surfaceNames, brush.background)
            }
        }
        // The scrollbar sprites (the skin's roles) are listed by id.
        skin.roles.primary?.let { surfaceNames.add(it.id) }
        // Scrollbar sprite ids share a set with named-color brush names, so a name used by both is
        // listed once.
        skin.roles.secondary?.let { surfaceNames.add(it.id) }
        return ThemeAssets(family, headingFamily, familySize, iconHashes.toList(), surfaceNames.toList())
    }

    /**
     * Build the envelope for a non-off theme. [maxBytes] caps the UTF-8 size: the
     * document is dropped first, and an envelope that still does not fit is
     * refused.
     */
    fun buildEnvelope(
        seq: Long,
        mode: ColorMode,
        themeId: String,
        theme: UiTheme,
        styles: StyleSheet = StyleSheet.None,
        name: String? = null,
        maxBytes: Int = 900_000,
    ): JsonObject {
        // Precondition: an off mode fails with IllegalArgumentException before any resolving work.
        require(mode != ColorMode.Off) { "An off envelope carries no theme: use off()." }
        // The skin and the checks are resolved once and shared by both the full and the slim
        // attempt.
        val skin = LayoutFactory.resolveSkin(theme)
        val checks = ContrastChecks.resolveChecks(theme)
        val full = buildEnvelopeBody(seq, mode, themeId, name, skin, theme, styles, checks,
            withDocument = true)
        // With the default cap of 900000, a 950000-byte full body leads to a slim build. A slim
        // body of 880000 bytes is returned, and one of 910000 bytes makes check throw
        // IllegalStateException.
        if (byteSize(full) <= maxBytes) return full
        val slim = buildEnvelopeBody(seq, mode, themeId, name, skin, theme, styles, checks,
            withDocument = false)
        check(byteSize(slim) <= maxBytes) {
            "Theme envelope exceeds $maxBytes bytes without its document."
        }
        return slim
    }

    /**
     * The off-mode envelope: the mode and the stock dawn preset's name and
     * version, with no palette, no files and an empty readability report.
     */
    fun offEnvelope(seq: Long): JsonObject {
        // Always uses the stock dawn preset, whatever theme was active; seq is the only field the
        // caller supplies.
        val theme = ThemePresets.dawnTheme
        return buildJsonObject {
            put("envelope", 1)
            put("seq", seq)
            put("mode", ColorMode.Off.key)
            put("themeId", presetKey("dawn"))
            put("name", theme.displayName)
            put("version", theme.image.styleSheet)
            // No document or resolved palette is written, and the changed-key list is empty.
            put("differs", JsonArray(emptyList()))
            put("files", filesJson(StyleSheet.None))
            // An empty check list makes the report read passed with no issues.
            put("readability", readabilityReport(emptyList()))
        }
    }

    /** The exact byte size the envelope will have on the wire (UTF-8 body). */
    fun byteSize(json: JsonObject): Int = json.toString().encodeToByteArray().size

    /**
     * The readability report: the failed contrast checks, each with its colors,
     * achieved and required ratios and the fields that drove it. An empty list
     * means the theme passed.
     */
    fun readabilityReport(checks: List<WidgetSpec>): JsonObject =
        buildJsonObject {
            // The passed flag depends only on the list being empty, so the caller is expected to
            // pass just the failed checks.
            put("passed", checks.isEmpty())
            put("checkVersion", "launcher-1")
            put("issues", buildJsonArray {
                for (check in checks) add(buildJsonObject {
                    put("id", check.key)
                    put("group", check.kind.name.lowercase())
                    put("foreground", ThemeSerializer.colorToHex(check.fill))
                    put("background", ThemeSerializer.colorToHex(check.stroke))
                    // The ratio goes through roundRatio: 4.4567 gives 4.46, 25.0 is clamped to
                    // 21.0 and NaN gives 0.0. The required value is written unchanged.
                    put("ratio", roundRatio(check.width))
                    put("required", check.height)
                    put("fields", JsonArray(check.tags.map(::JsonPrimitive)))
                })
            })
        }

    /**
     * Builds the files manifest with three maps: fonts split into body and heading face lists,
     * images keyed by slot, and textures keyed by style.
     */
    private fun filesJson(styles: StyleSheet): JsonObject =
        buildJsonObject {
            put("fonts", buildJsonObject {
                // Empty rule lists omit their key, so a style sheet with no rules yields an empty
                // fonts object.
                if (styles.rules.isNotEmpty()) put("body", fontFacesJson(styles.rules))
                if (styles.fallbackRules.isNotEmpty()) put("heading", fontFacesJson(styles.fallbackRules))
            })
            put("images", buildJsonObject {
                for ((slot, file) in styles.components) {
                    put(slot, buildJsonObject {
                        put("path", file.path)
                        put("width", file.width)
                        put("height", file.height)
                        put("face", ThemeSerializer.iconPackToJson(file.face))
                    })
                }
            })
            put("textures", buildJsonObject {
                for ((style, file) in styles.styles) {
                    // Textures without a registered sprite are left out.
                    val sprite = ThemeRegistry.getSprite(style) ?: continue
                    put(style, buildJsonObject {
                        put("path", file.path)
                        put("sha256", file.sha256)
                        put("width", sprite.width)
                        put("height", sprite.height)
                        // The slice insets are written in left, top, right, bottom order.
                        put("slice", JsonArray(listOf(
                            sprite.left, sprite.top, sprite.right, sprite.bottom).map(::JsonPrimitive)))
                    })
                }
            })
        }

    private fun fontFacesJson(faces: List<FontFace>): JsonArray =
        buildJsonArray {
            for (face in faces) add(buildJsonObject {
                put("weight", face.weight)
                put("path", face.path)
                put("sha256", face.sha256)
            })
        }

    /** Clamps a contrast ratio to 0..21 and rounds it to two decimals; non-finite values give 0. */
    private fun roundRatio(value: Double): Double =
        if (value.isFinite()) round(value.coerceIn(0.0, 21.0) * 100.0) / 100.0 else 0.0

    /**
     * Image brushes contribute their outline hash and named-color brushes their name. Other brush
     * kinds are ignored, and the sets drop duplicates.
     */
    private fun collectRefs(
        iconHashes: MutableSet<String>,
        surfaceNames: MutableSet<String>,
        brush: Brush,
    ) {
        when (brush) {
            is Brush.ImageBrush -> iconHashes.add(brush.outline.hash)
            is Brush.NamedColorBrush -> surfaceNames.add(brush.name)
            else -> {}
        }
    }

    /**
     * Produces both the full and the slim envelope, which differ only in whether the document key
     * is present.
     */
    private fun buildEnvelopeBody(
        seq: Long,
        mode: ColorMode,
        themeId: String,
        name: String?,
        skin: Skin,
        theme: UiTheme,
        styles: StyleSheet,
        checks: List<WidgetSpec>,
        withDocument: Boolean,
    ): JsonObject =
        buildJsonObject {
            put("envelope", 1)
            put("seq", seq)
            put("mode", mode.key)
            put("themeId", themeId)
            // A blank or missing name falls back to the skin's own name.
            val displayName = name?.takeIf { it.isNotBlank() } ?: skin.name
            put("name", displayName)
            put("version", theme.styleSheet)
            // The document is the only optional field, so dropping it is the only size reduction
            // buildEnvelope can make.
            if (withDocument) put("document", ThemeCodec.themeToJson(theme))
            val changed = ThemeSerializer.changedKeys(skin)
            // The differs array keeps changedKeys' order, the same key list summarizeResources
            // checks fonts against.
            put("differs", JsonArray(changed.map(::JsonPrimitive)))
            put("resolved", ThemeSerializer.toJson(skin))
            put("files", filesJson(styles))
            put("readability", readabilityReport(checks))
        }
}
