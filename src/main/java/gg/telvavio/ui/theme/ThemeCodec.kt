/*
 * Converts theme documents between JSON text and UiTheme values, and derives a content hash from
 * the re-encoded text. Parsing runs parseTheme, then decodeTheme, then the per-section decoders,
 * all built on the typed getters at the bottom; a getter returns null for a missing or wrongly
 * typed value, so that field keeps its default. Encoding runs themeToJson through mirrored
 * encoders that iterate enum entries in declaration order, omit unset sections and write numbers
 * through putFloat, so equal themes give identical text. themeHash hashes that text. The only
 * shared state is the immutable Json instance and slug pattern.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.put
import kotlin.math.roundToInt

/**
 * Codec for theme documents and a stable content hash.
 *
 * Robustness rules:
 * - **Unknown keys are ignored**, never rejected.
 * - A wrong-typed known field is ignored (that field only); the rest survive.
 * - A non-object root, or a document over 64 KiB (UTF-8), is rejected.
 * - Numbers are finite floats, rounded to 3 decimal places; strings are
 *   trimmed and length-capped.
 */
object ThemeCodec {
    /**
     * Limit measured in UTF-8 bytes, 65,536 in all, not in Kotlin chars.
     */
    private const val MAX_DOCUMENT_BYTES = 64 * 1024

    /**
     * A slug is 1 to 48 characters: a lowercase letter or digit first, then lowercase letters,
     * digits or hyphens. Both bundled font names and icon packs must match it.
     */
    private val slugPattern = Regex("[a-z0-9][a-z0-9-]{0,47}")
    /**
     * Shared by parsing and encoding. Output uses this instance's default compact formatting,
     * which the hash in themeHash depends on.
     */
    private val json = Json { ignoreUnknownKeys = true }

    // ---------------------------------------------------------------
    // Parsing
    // ---------------------------------------------------------------

    /** Parse a theme document; returns null if it is not a JSON object or is oversized. */
    fun parseTheme(input: String): UiTheme? {
        // Every char takes at least one UTF-8 byte, so a string longer than the limit in chars
        // must be too large in bytes.
        if (input.length > MAX_DOCUMENT_BYTES) return null
        // A UTF-16 char encodes to at most 3 UTF-8 bytes, so the costly byte count runs only when
        // the text could exceed the limit. For example, 20,000 chars gives at most 60,000 bytes
        // and is skipped, while 30,000 chars could reach 90,000 bytes and is encoded to measure
        // it.
        if (input.length * 3 > MAX_DOCUMENT_BYTES &&
            input.encodeToByteArray().size > MAX_DOCUMENT_BYTES) return null
        // Both a syntax error and a valid root that is an array or a primitive end as null.
        val root = runCatching { json.parseToJsonElement(input) }.getOrNull() as? JsonObject ?: return null
        return decodeTheme(root)
    }

    /** Parse a theme document or throw if it is malformed. */
    fun requireTheme(input: String): UiTheme =
        parseTheme(input) ?: throw ThemeParseException("Theme document is not a JSON object.")

    /** Decode an already-parsed theme object. */
    fun decodeTheme(obj: JsonObject): UiTheme {
        // A missing or non-string name becomes the empty string; otherwise it is trimmed and cut
        // to 32 chars, the same rule themeToJson applies.
        val name = obj.getString("name")?.trim()?.take(32).orEmpty()
        // An absent or unrecognised base key falls back to Dark rather than rejecting the
        // document.
        val base = ColorScheme.fromKey(obj.getString("base")) ?: ColorScheme.Dark

        // Each missing or unparsable color entry is dropped on its own, so an empty map means no
        // overrides.
        val colors = obj.getObject("colors")?.let(::decodeColors) ?: emptyMap()

        val typography = obj.getObject("typography")?.let(::decodeTypography) ?: StyleOverride()

        // Only keys named by SurfaceKind entries are read, and only when their value is an object,
        // so unknown container names are ignored without error.
        val surfaces = obj.getObject("containers")?.let { containers ->
            SurfaceKind.entries.mapNotNull { kind ->
                containers.getObject(kind.key)?.let { kind to decodeBoxStyle(it) }
            }.toMap()
        } ?: emptyMap()

        // Same pattern as containers: keys come from Variant entries, and non-object values are
        // skipped.
        val buttons = obj.getObject("buttons")?.let { buttons ->
            Variant.entries.mapNotNull { variant ->
                buttons.getObject(variant.key)?.let { variant to decodeButtonStyle(it) }
            }.toMap()
        } ?: emptyMap()

        val background = obj.getObject("background")?.let(::decodeBackground) ?: BoxStyle2()

        val brand = obj.getObject("icons")?.let(::decodeIcons) ?: BackdropStyle()

        // getBoolean rejects quoted values, so "true" as a string leaves that flag null.
        val effects = obj.getObject("effects")?.let {
            BoolOverrides(motion = it.getBoolean("hoverLift"), decoration = it.getBoolean("animations"))
        } ?: BoolOverrides()

        // A sprite name survives only if ThemeRegistry.hasSprite accepts it; an unknown name
        // leaves that slot null, as if it were absent.
        val scrollbar = obj.getObject("scrollbar")?.let { sb ->
            TextOverride(
                primary = sb.getString("thumb")?.takeIf(ThemeRegistry::hasSprite),
                secondary = sb.getString("track")?.takeIf(ThemeRegistry::hasSprite),
            )
        } ?: TextOverride()

        // A missing logo object, or a missing fill, passes null down and yields a BrushLayer with
        // no fill.
        val logoFill = obj.getObject("logo")?.get("fill")
        val logo = BrushLayer(fill = decodeFill(logoFill))

        return UiTheme(
            name = name,
            mode = base,
            colors = colors,
            typography = typography,
            fontOverrides = surfaces,
            gradients = buttons,
            background = background,
            icons = brand,
            effects = effects,
            sizes = scrollbar,
            motion = logo,
        )
    }

    /** Logo fills are forced opaque and never use asset-backed brushes. */
    private fun decodeFill(element: JsonElement?): Brush? {
        // Decodes with importAssets false, so image and nineSlice fills already come back null
        // here.
        val brush = decodeFillSpec(element, false) ?: return null
        // Only solid and angle brushes are kept, with every color forced opaque. For example,
        // #FF000080 becomes #FF0000. A stripes fill yields null.
        return when (brush) {
            is Brush.SolidBrush -> Brush.SolidBrush(brush.color.opaque())
            is Brush.AngleBrush -> brush.copy(stops = brush.stops.map { it.copy(color = it.color.opaque()) })
            else -> null
        }
    }

    /**
     * ORing in the top byte sets alpha to 255 and leaves the RGB bits untouched.
     */
    private fun DawnColor.opaque(): DawnColor = DawnColor(argb or 0xFF000000L)

    // ---------------------------------------------------------------
    // Encoding
    // ---------------------------------------------------------------

    fun encodeTheme(theme: UiTheme): String = json.encodeToString(JsonElement.serializer(), themeToJson(theme))

    /**
     * Keys are written in a fixed order, and optional sections appear only when set. A default
     * theme therefore encodes as just schema, name and base. decodeTheme never reads schema.
     */
    fun themeToJson(theme: UiTheme): JsonObject = buildJsonObject {
        put("schema", 1)
        // Applies the same trim and 32-char cap as decodeTheme, so a long name round-trips to the
        // same text.
        put("name", theme.name.trim().take(32))
        put("base", theme.mode.key)

        if (theme.colors.isNotEmpty()) {
            put("colors", buildJsonObject {
                // Iterates the enum rather than the map, so output order does not depend on map
                // insertion order.
                for (token in ColorToken.entries) {
                    val color = theme.colors[token] ?: continue
                    put(token.key, formatHexColor(color))
                }
            })
        }

        // encodeTypography returns null when no field is set, which leaves the key out entirely.
        encodeTypography(theme.typography)?.let { put("typography", it) }

        if (theme.fontOverrides.isNotEmpty()) {
            put("containers", buildJsonObject {
                for (kind in SurfaceKind.entries) {
                    val style = theme.fontOverrides[kind] ?: continue
                    put(kind.key, encodeBoxStyle(style))
                }
            })
        }

        if (theme.gradients.isNotEmpty()) {
            put("buttons", buildJsonObject {
                for (variant in Variant.entries) {
                    val spec = theme.gradients[variant] ?: continue
                    put(variant.key, encodeButtonStyle(spec))
                }
            })
        }

        encodeBackground(theme.background)?.let { put("background", it) }
        encodeIcons(theme.icons)?.let { put("icons", it) }

        // The section is written only if at least one of the two sprite names is set; each name is
        // written unchecked.
        if (theme.sizes.primary != null || theme.sizes.secondary != null) put("scrollbar", buildJsonObject {
            theme.sizes.primary?.let { put("thumb", it) }
            theme.sizes.secondary?.let { put("track", it) }
        })

        // A flag left null is omitted rather than written as false, so decoding restores it as
        // unset.
        if (theme.effects.motion != null || theme.effects.decoration != null) put("effects", buildJsonObject {
            theme.effects.motion?.let { put("hoverLift", it) }
            theme.effects.decoration?.let { put("animations", it) }
        })

        // The fill is encoded, run back through decodeFill and encoded again. The logo therefore
        // gets the same rules on output as on input: opaque colors and solid or linear only. A
        // stripes fill drops the whole logo key.
        decodeFill(theme.motion.fill?.let(::encodeFill))?.let { fill ->
            put("logo", buildJsonObject { put("fill", encodeFill(fill)) })
        }
    }

    /** FNV-1a 64-bit content hash of the canonical encoding, lowercase hex. */
    fun themeHash(theme: UiTheme): String = fnv1aHex(encodeTheme(theme).encodeToByteArray())

    // ---------------------------------------------------------------
    // Colors
    // ---------------------------------------------------------------

    /** Parse `#RRGGBB`, `#RRGGBBAA`, or without `#`; returns null on bad input. */
    fun parseHexColor(value: String?): DawnColor? {
        // Whitespace is trimmed and one leading # is stripped. Null input returns null
        // immediately.
        val text = value?.trim()?.removePrefix("#") ?: return null
        // Rejecting non-hex chars here also blocks a sign such as "+" that toLong(16) would
        // accept. The empty string passes this check but fails the length match below.
        if (!text.all(::isHexDigit)) return null
        return when (text.length) {
            // Six digits get a fixed alpha of FF.
            6 -> DawnColor(0xFF000000L or text.toLong(16))
            8 -> {
                val raw = text.toLong(16)
                // Worked example: "11223380" gives raw 0x11223380. The low byte 0x80 moves to the
                // top, and the rest shifts down, giving 0x80112233.
                DawnColor(((raw and 0xFF) shl 24) or (raw ushr 8)) // RRGGBBAA → AARRGGBB
            }
            else -> null
        }
    }

    /** Format as uppercase `#RRGGBB`, or `#RRGGBBAA` when alpha is not 255. */
    fun formatHexColor(color: DawnColor): String {
        // Example: 0x80112233 gives a = 0x80 and rgb "112233", so the result is "#11223380". The
        // mirror of parseHexColor's eight-digit case.
        val a = (color.argb ushr 24) and 0xFF
        // Padding keeps leading zeros, so 0x0000FF prints as 0000FF rather than FF.
        val rgb = (color.argb and 0x00FFFFFF).toString(16).uppercase().padStart(6, '0')
        return if (a == 0xFFL) "#$rgb" else "#$rgb${a.toString(16).uppercase().padStart(2, '0')}"
    }

    private fun isHexDigit(c: Char): Boolean = c in '0'..'9' || c in 'a'..'f' || c in 'A'..'F'

    // ---------------------------------------------------------------
    // Sub-encoders / decoders
    // ---------------------------------------------------------------

    private fun decodeColors(obj: JsonObject): Map<ColorToken, DawnColor> = ColorToken.entries.mapNotNull { token ->
        obj.getColor(token.key)?.let { token to it }
    }.toMap()

    /** `importAssets = false` drops asset-backed fills (used for border and logo fills). */
    private fun decodeFillSpec(element: JsonElement?, importAssets: Boolean = true): Brush? {
        // Returns null for a non-object element or an unknown type, which the caller treats as the
        // fill being unset.
        val obj = element as? JsonObject ?: return null
        return when (obj.getString("type")) {
            "solid" -> {
                val color = obj.getColor("color") ?: return null
                Brush.SolidBrush(color)
            }
            "linear" -> {
                // A stop without a valid color is dropped. A stop whose position is missing or
                // wrongly typed gets NaN, which sortStops fills in later. Only the first six stops
                // are kept, before sorting.
                val stops = obj.getArray("stops")?.mapNotNull { entry ->
                    val stop = entry as? JsonObject ?: return@mapNotNull null
                    val color = stop.getColor("color") ?: return@mapNotNull null
                    ColorStop(color, stop.getFloat("at")?.coerceIn(UiRanges.alphaRange) ?: Float.NaN)
                }?.take(6)?.let(::sortStops) ?: return null
                // A gradient needs at least two stops; fewer makes the whole fill null.
                if (stops.size < 2) return null
                // The default angle is 180. Angles wrap into the range from 0 up to but not
                // including 360.
                Brush.AngleBrush(normalizeAngle(obj.getFloat("angle") ?: 180.0F), stops)
            }
            "stripes" -> {
                // Entries that are not parsable hex strings are skipped, then the list is capped
                // at six colors.
                val colors = obj.getArray("colors")?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.let(::parseHexColor) }
                    ?.take(6) ?: return null
                if (colors.size < 2) return null
                Brush.ColorListBrush(
                    angle = normalizeAngle(obj.getFloat("angle") ?: 0.0F),
                    width = (obj.getFloat("width") ?: 8.0F).coerceIn(UiRanges.fontSizeRange),
                    colors = colors,
                )
            }
            "image" -> {
                // Image fills are refused when asset imports are off, as they are for border and
                // logo fills.
                if (!importAssets) return null
                val asset = decodeAsset(obj["image"], AssetType.Image) ?: return null
                val fit = ImageFit.fromKey(obj.getString("fit")).let {
                    // Center is never kept: a missing, unknown or Center fit becomes Cover.
                    // encodeFill applies the same mapping.
                    if (it == null || it == ImageFit.Center) ImageFit.Cover else it
                }
                Brush.ImageBrush(asset, fit, (obj.getFloat("opacity") ?: 1.0F).coerceIn(UiRanges.alphaRange))
            }
            "nineSlice" -> {
                if (!importAssets) return null
                // The texture must be a known sprite name, or the whole fill is dropped.
                val texture = obj.getString("texture")?.takeIf(ThemeRegistry::hasSprite) ?: return null
                // The scale defaults to 1 and is stored as the brush's alpha, clamped to
                // zoomRange.
                Brush.NamedColorBrush(texture, (obj.getFloat("scale") ?: 1.0F).coerceIn(UiRanges.zoomRange))
            }
            else -> null
        }
    }

    private fun sortStops(stops: List<ColorStop>): List<ColorStop> {
        // Fast path: when every stop has an explicit position, only sorting is needed.
        if (stops.none { it.position.isNaN() }) return stops.sortedBy { it.position }
        // Stops without a position are spread evenly by their index.
        val lastIndex = maxOf(stops.size - 1, 1)
        // Example: three stops with positions NaN, 0.8, NaN and lastIndex 2 become 0.0, 0.8 and
        // 1.0. The sort is stable, so stops with equal positions keep their input order.
        return stops.mapIndexed { index, stop ->
            if (stop.position.isNaN()) stop.copy(position = index.toFloat() / lastIndex) else stop
        }.sortedBy { it.position }
    }

    /**
     * The output mirrors the type keys that decodeFillSpec reads. Every value is clamped and
     * normalised here again, so themes built in code encode within the same ranges as parsed ones.
     */
    private fun encodeFill(brush: Brush): JsonObject = buildJsonObject {
        when (brush) {
            is Brush.SolidBrush -> {
                put("type", "solid")
                put("color", formatHexColor(brush.color))
            }
            is Brush.AngleBrush -> {
                put("type", "linear")
                putFloat("angle", normalizeAngle(brush.angle))
                putStops(brush.stops)
            }
            is Brush.LinearGradientBrush, is Brush.RadialGradientBrush -> {
                // There is no separate key for these gradient types. They are written as a
                // 180-degree linear fill, so they decode back as an AngleBrush.
                put("type", "linear")
                putFloat("angle", 180.0F)
                putStops(brush.gradientStops ?: emptyList())
            }
            is Brush.ColorListBrush -> {
                put("type", "stripes")
                putFloat("angle", normalizeAngle(brush.angle))
                putFloat("width", brush.width.coerceIn(UiRanges.fontSizeRange))
                put("colors", buildJsonArray {
                    for (color in brush.colors.take(6)) add(JsonPrimitive(formatHexColor(color)))
                })
            }
            is Brush.NamedColorBrush -> {
                put("type", "nineSlice")
                put("texture", brush.name)
                putFloat("scale", brush.alpha.coerceIn(UiRanges.zoomRange))
            }
            is Brush.ImageBrush -> {
                put("type", "image")
                put("image", encodeAsset(brush.outline))
                // Center is written as Cover, matching decodeFillSpec, so encoding and decoding
                // give the same fit.
                put("fit", (brush.fill.takeIf { it != ImageFit.Center } ?: ImageFit.Cover).key)
                putFloat("opacity", brush.width.coerceIn(UiRanges.alphaRange))
            }
        }
    }

    /**
     * Writes at most six stops, matching the decode cap. Positions are clamped to alphaRange.
     */
    private fun kotlinx.serialization.json.JsonObjectBuilder.putStops(stops: List<ColorStop>) {
        put("stops", buildJsonArray {
            for (stop in stops.take(6)) add(buildJsonObject {
                put("color", formatHexColor(stop.color))
                putFloat("at", stop.position.coerceIn(UiRanges.alphaRange))
            })
        })
    }

    private fun normalizeAngle(degrees: Float): Float {
        // Non-finite angles become 0. getFloat already filters these on input, but encode callers
        // may pass any value.
        if (degrees.isNaN() || degrees.isInfinite()) return 0.0F
        // The Kotlin remainder keeps the sign of the dividend. For example, -90 gives -90, which
        // becomes 270, and 450 gives 90.
        val wrapped = degrees % 360.0F
        return if (wrapped < 0) wrapped + 360.0F else wrapped
    }

    private fun decodeShadow(element: JsonElement?, inner: Boolean = false): Border2? {
        // An explicit JSON null means "no shadow" (Border2.None). A missing key gives null, meaning
        // unset. The encoder writes Border2.None back as null, so the difference survives a round
        // trip.
        if (element is JsonNull) return Border2.None
        val obj = element as? JsonObject ?: return null
        // A shadow without a valid color is dropped entirely.
        val color = obj.getColor("color") ?: return null
        // Fields are stored as top = x, right = y, bottom = blur and left = spread. encodeShadow
        // reads them back in the same mapping.
        return Border2(
            top = (obj.getFloat("x") ?: 0.0F).coerceIn(UiRanges.offsetRange),
            right = (obj.getFloat("y") ?: 0.0F).coerceIn(UiRanges.offsetRange),
            bottom = (obj.getFloat("blur") ?: 0.0F).coerceIn(UiRanges.paddingRange),
            left = if (inner) 0.0F else (obj.getFloat("spread") ?: 0.0F).coerceIn(UiRanges.marginRange),
            color = color,
        )
    }

    private fun encodeShadow(shadow: Border2, inner: Boolean = false): JsonElement {
        // Writing JsonNull keeps an explicit "no shadow" distinct from an absent key.
        if (shadow.isNone) return JsonNull
        return buildJsonObject {
            putFloat("x", shadow.top.coerceIn(UiRanges.offsetRange))
            putFloat("y", shadow.right.coerceIn(UiRanges.offsetRange))
            putFloat("blur", shadow.bottom.coerceIn(UiRanges.paddingRange))
            // Inner shadows omit spread, matching the decoder's forced 0.
            if (!inner) putFloat("spread", shadow.left.coerceIn(UiRanges.marginRange))
            put("color", formatHexColor(shadow.color))
        }
    }

    private fun decodeAsset(element: JsonElement?, type: AssetType): AssetRef? {
        val obj = element as? JsonObject ?: return null
        // The hash is lowercased before AssetRef.isValidSha256 checks it, so uppercase hex input
        // is accepted.
        val hash = obj.getString("sha256")?.lowercase()?.takeIf { AssetRef.isValidSha256(it) } ?: return null
        // A missing or unknown kind defaults to the expected type. An explicit kind that differs
        // from it rejects the asset.
        val resolved = AssetType.fromKey(obj.getString("kind")) ?: type
        return if (resolved == type) AssetRef(hash, resolved) else null
    }

    /**
     * An empty asset becomes JSON null, which decodeAsset rejects and decodeBackground reads as
     * AssetRef.None.
     */
    private fun encodeAsset(asset: AssetRef): JsonElement = if (asset.isEmpty) JsonNull else buildJsonObject {
        put("sha256", asset.hash)
        put("kind", asset.type.key)
    }

    private fun decodeFont(element: JsonElement?): FontRef? {
        val obj = element as? JsonObject ?: return null
        // A valid bundled name takes precedence: when it matches, any asset entry is ignored.
        obj.getString("bundled")?.trim()?.lowercase()?.takeIf { it.matches(slugPattern) }?.let {
            return FontRef.bundled(it)
        }
        // Falls back to an asset reference, which must resolve to the Font type.
        return decodeAsset(obj["asset"], AssetType.Font)?.let { FontRef(assetRef = it) }
    }

    private fun encodeFont(font: FontRef): JsonObject = buildJsonObject {
        // Writes whichever of the two references are set. If both are present, decoding keeps only
        // bundled.
        font.bundledName?.let { put("bundled", it) }
        font.assetRef?.let { put("asset", encodeAsset(it)) }
    }

    private fun decodeBoxStyle(obj: JsonObject): Style {
        // A border object whose fields all fail to decode becomes null rather than an empty
        // Border4. Its fill is decoded without asset brushes.
        val border = obj.getObject("border")?.let {
            Border4(
                width = it.getFloat("width")?.coerceIn(UiRanges.spreadRange),
                brush = decodeFillSpec(it["fill"], importAssets = false),
                style = BorderStyle.fromKey(it.getString("style")),
            ).takeIf { b -> b.width != null || b.brush != null || b.style != null }
        }
        // An array keeps at most two shadows, and drops invalid or explicit-null entries. JSON
        // null gives an empty list, meaning explicitly none. A single object becomes a list of
        // one. Any other value leaves effects unset.
        val outer = when (val element = obj["shadow"]) {
            is JsonArray -> element.mapNotNull { decodeShadow(it)?.takeIf { s -> !s.isNone } }.take(2)
            is JsonNull -> emptyList()
            is JsonObject -> listOfNotNull(decodeShadow(element))
            else -> null
        }
        return Style(
            shape = decodeFillSpec(obj["fill"]),
            fill = border,
            cornerRadius = obj.getFloat("radius")?.coerceIn(UiRanges.radiusRange),
            effects = outer,
            border = decodeShadow(obj["innerShadow"]),
            layout = when (val g = obj["glow"]) {
                is JsonNull -> Glow.None
                is JsonObject -> g.getColor("color")?.let { color ->
                    Glow(color, (g.getFloat("radius") ?: 8.0F).coerceIn(UiRanges.borderWidthRange))
                }
                else -> null
            },
            padding = when (val bevel = obj["bevel"]) {
                is JsonNull -> Stroke.None
                is JsonObject -> bevel.getColor("color")?.let { color ->
                    Stroke((bevel.getFloat("depth") ?: 4.0F).coerceIn(UiRanges.strokeRange), color)
                }
                else -> null
            },
            opacity = obj.getFloat("opacity")?.coerceIn(UiRanges.opacityRange),
            accent = obj.getColor("textColor"),
            highlight = obj.getColor("textGradientTop"),
        )
    }

    private fun kotlinx.serialization.json.JsonObjectBuilder.writeBoxStyle(style: Style) {
        style.shape?.let { put("fill", encodeFill(it)) }
        style.fill?.let { border ->
            put("border", buildJsonObject {
                border.width?.let { putFloat("width", it.coerceIn(UiRanges.spreadRange)) }
                border.brush?.let { brush ->
                    if (brush !is Brush.ImageBrush && brush !is Brush.NamedColorBrush) {
                        put("fill", encodeFill(brush))
                    }
                }
                border.style?.let { put("style", it.key) }
            })
        }
        style.cornerRadius?.let { putFloat("radius", it.coerceIn(UiRanges.radiusRange)) }
        style.effects?.let { shadows ->
            put("shadow", buildJsonArray {
                for (shadow in shadows.filter { !it.isNone }.take(2)) add(encodeShadow(shadow))
            })
        }
        style.border?.let { put("innerShadow", encodeShadow(it)) }
        style.layout?.let { glow ->
            put("glow", if (glow.isNone) JsonNull else buildJsonObject {
                put("color", formatHexColor(glow.color))
                putFloat("radius", glow.width.coerceIn(UiRanges.borderWidthRange))
            })
        }
        style.padding?.let { bevel ->
            put("bevel", if (bevel.isNone) JsonNull else buildJsonObject {
                putFloat("depth", bevel.width.coerceIn(UiRanges.strokeRange))
                put("color", formatHexColor(bevel.color))
            })
        }
        style.opacity?.let { putFloat("opacity", it.coerceIn(UiRanges.opacityRange)) }
        style.accent?.let { put("textColor", formatHexColor(it)) }
        style.highlight?.let { put("textGradientTop", formatHexColor(it)) }
    }

    private fun encodeBoxStyle(style: Style): JsonObject = buildJsonObject { writeBoxStyle(style) }

    /**
     * The base style is read from the same object as the state keys. decodeBoxStyle does not read
     * hover, pressed, disabled or textShadow, so they can share that object. A missing state
     * becomes Style.Empty.
     */
    private fun decodeButtonStyle(obj: JsonObject): Padding = Padding(
        top = decodeBoxStyle(obj),
        right = obj.getObject("hover")?.let(::decodeBoxStyle) ?: Style.Empty,
        bottom = obj.getObject("pressed")?.let(::decodeBoxStyle) ?: Style.Empty,
        left = obj.getObject("disabled")?.let(::decodeBoxStyle) ?: Style.Empty,
        shadow = decodeShadow(obj["textShadow"], inner = true),
    )

    private fun encodeButtonStyle(spec: Padding): JsonObject = buildJsonObject {
        // Base style keys are written at the top level of the button object, alongside the state
        // keys.
        writeBoxStyle(spec.top)
        // Empty states are omitted; decodeButtonStyle reads a missing state back as Style.Empty.
        if (!spec.right.isEmpty()) put("hover", encodeBoxStyle(spec.right))
        if (!spec.bottom.isEmpty()) put("pressed", encodeBoxStyle(spec.bottom))
        if (!spec.left.isEmpty()) put("disabled", encodeBoxStyle(spec.left))
        spec.shadow?.let { put("textShadow", encodeShadow(it, inner = true)) }
    }

    private fun decodeTypography(obj: JsonObject): StyleOverride = StyleOverride(
        background = decodeFont(obj["headingFont"]),
        border = decodeFont(obj["bodyFont"]),
        opacity = obj.getFloat("scale")?.coerceIn(UiRanges.scaleRange),
        padding = obj.getFloat("headingWeight")?.let { roundWeight(it) },
        alignment = TextCase.fromKey(obj.getString("headingCase")),
        scale = obj.getFloat("letterSpacing")?.coerceIn(UiRanges.letterSpacingRange),
        leftShadow = decodeShadow(obj["textShadow"], inner = true),
        rightShadow = decodeShadow(obj["headingShadow"], inner = true),
        insets = FontRole.fromKey(obj.getString("buttonFont")),
    )

    /**
     * Returns null when no field is set, so themeToJson omits the typography key.
     */
    private fun encodeTypography(typo: StyleOverride): JsonObject? {
        val obj = buildJsonObject {
            typo.background?.let { put("headingFont", encodeFont(it)) }
            typo.border?.let { put("bodyFont", encodeFont(it)) }
            typo.opacity?.let { putFloat("scale", it.coerceIn(UiRanges.scaleRange)) }
            typo.padding?.let { put("headingWeight", roundWeight(it.toFloat())) }
            typo.alignment?.let { put("headingCase", it.key) }
            typo.scale?.let { putFloat("letterSpacing", it.coerceIn(UiRanges.letterSpacingRange)) }
            typo.leftShadow?.let { put("textShadow", encodeShadow(it, inner = true)) }
            typo.rightShadow?.let { put("headingShadow", encodeShadow(it, inner = true)) }
            typo.insets?.let { put("buttonFont", it.key) }
        }
        return obj.takeIf { it.isNotEmpty() }
    }

    /**
     * Example: 450 gives 4.5, roundToInt rounds that to 5, and the result is 500. 449 gives 400.
     * The result is then clamped to fontWeightRange.
     */
    private fun roundWeight(weight: Float): Int = ((weight / 100.0F).roundToInt() * 100).coerceIn(UiRanges.fontWeightRange)

    private fun decodeBackground(obj: JsonObject): BoxStyle2 {
        // JSON null gives PatternOverlay.none. An object needs a known type, and every other field
        // falls back to a default.
        val pattern = when (val element = obj["pattern"]) {
            is JsonNull -> PatternOverlay.none
            is JsonObject -> PatternKind.fromKey(element.getString("type"))?.let { kind ->
                PatternOverlay(
                    pattern = kind,
                    color = element.getColor("color") ?: DawnColor(0x14FFFFFFL),
                    spacing = (element.getFloat("size") ?: 18.0F).coerceIn(UiRanges.durationRange),
                    opacity = (element.getFloat("opacity") ?: 1.0F).coerceIn(UiRanges.alphaRange),
                )
            }
            else -> null
        }
        return BoxStyle2(
            dimension = decodeFillSpec(obj["fill"]),
            tone = pattern,
            image = if (obj["image"] is JsonNull) AssetRef.None else decodeAsset(obj["image"], AssetType.Image),
            alignment = ImageFit.fromKey(obj.getString("imageFit")),
            scale = obj.getFloat("imageOpacity")?.coerceIn(UiRanges.alphaRange),
            inset = obj.getFloat("imageBlur")?.coerceIn(UiRanges.gapRange),
            gap = obj.getFloat("vignette")?.coerceIn(UiRanges.alphaRange),
        )
    }

    /**
     * Returns null when every field is unset, so the background key is omitted.
     */
    private fun encodeBackground(bg: BoxStyle2): JsonObject? {
        val obj = buildJsonObject {
            bg.dimension?.let { put("fill", encodeFill(it)) }
            bg.tone?.let { pattern ->
                put("pattern", buildJsonObject {
                    put("type", pattern.pattern.key)
                    put("color", formatHexColor(pattern.color))
                    putFloat("size", pattern.spacing.coerceIn(UiRanges.durationRange))
                    putFloat("opacity", pattern.opacity.coerceIn(UiRanges.alphaRange))
                })
            }
            bg.image?.let { put("image", encodeAsset(it)) }
            bg.alignment?.let { put("imageFit", it.key) }
            bg.scale?.let { putFloat("imageOpacity", it.coerceIn(UiRanges.alphaRange)) }
            bg.inset?.let { putFloat("imageBlur", it.coerceIn(UiRanges.gapRange)) }
            bg.gap?.let { putFloat("vignette", it.coerceIn(UiRanges.alphaRange)) }
        }
        return obj.takeIf { it.isNotEmpty() }
    }

    private fun decodeIcons(obj: JsonObject): BackdropStyle = BackdropStyle(
        source = obj.getString("pack")?.trim()?.lowercase()?.takeIf { it.matches(slugPattern) },
        light = decodeTint(obj.getString("tint")),
        dark = decodeTint(obj.getString("activeTint")),
    )

    private fun encodeIcons(icons: BackdropStyle): JsonObject? {
        val obj = buildJsonObject {
            icons.source?.let { put("pack", it) }
            icons.light?.let { put("tint", encodeTint(it)) }
            icons.dark?.let { put("activeTint", encodeTint(it)) }
        }
        return obj.takeIf { it.isNotEmpty() }
    }

    /**
     * "auto" in any case, with surrounding spaces allowed, means Transparent. Other text must
     * parse as hex, or the tint stays unset.
     */
    private fun decodeTint(value: String?): Backdrop? = when {
        value == null -> null
        value.trim().equals("auto", ignoreCase = true) -> Backdrop.Transparent
        else -> parseHexColor(value)?.let(Brush::SolidBrush)
    }

    /**
     * Any tint other than Transparent is written as its Solid color's hex.
     */
    private fun encodeTint(tint: Backdrop): String =
        if (tint == Backdrop.Transparent) "auto" else formatHexColor((tint as Brush.SolidBrush).color)

    // ---------------------------------------------------------------
    // Primitive accessors and writers
    // ---------------------------------------------------------------

    private fun JsonObject.getObject(key: String): JsonObject? = this[key] as? JsonObject

    private fun JsonObject.getArray(key: String): JsonArray? = this[key] as? JsonArray

    /**
     * Only string primitives count, so a number given for a string field reads as absent.
     */
    private fun JsonObject.getString(key: String): String? =
        (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

    private fun JsonObject.getFloat(key: String): Float? {
        // Quoted numbers are rejected, so "1.5" as a string does not count as a float.
        val primitive = (this[key] as? JsonPrimitive)?.takeIf { !it.isString } ?: return null
        val value = primitive.floatOrNull ?: return null
        // NaN and infinity are filtered out, so every decoded float is finite.
        return if (value.isFinite()) value else null
    }

    private fun JsonObject.getBoolean(key: String): Boolean? {
        // Strings are excluded here as well. booleanOrNull then returns null for any non-boolean
        // literal such as 1.
        val primitive = (this[key] as? JsonPrimitive)?.takeIf { !it.isString } ?: return null
        return primitive.booleanOrNull
    }

    private fun JsonObject.getColor(key: String): DawnColor? = parseHexColor(getString(key))

    private fun kotlinx.serialization.json.JsonObjectBuilder.putFloat(key: String, value: Float) {
        // Clamps to ±1,000,000, maps non-finite values to 0, then scales by 1000 for rounding to
        // three decimals.
        val rounded = (if (value.isFinite()) value.coerceIn(-1_000_000F, 1_000_000F) else 0F) * 1000F
        // Example: 0.12345 becomes 123.45 after scaling, which rounds to 123 and divides back to
        // 0.123.
        val millis = kotlin.math.round(rounded)
        val number = millis / 1000F
        // Whole numbers render as JSON integers for stable, canonical output.
        if (number == kotlin.math.round(number)) put(key, number.toInt()) else put(key, number)
    }

    /** 64-bit FNV-1a, lowercase hex (stable across platforms, not a security hash). */
    private fun fnv1aHex(bytes: ByteArray): String {
        // The starting value is the standard FNV-1a 64-bit offset basis, written as a signed Long.
        var hash = -0x340d631b7bdddcdbL // 0xcbf29ce484222325
        for (byte in bytes) {
            // Masking keeps the byte in the range 0 to 255. Without it, a negative Kotlin byte
            // would sign-extend and set the high bits.
            hash = hash xor (byte.toLong() and 0xFF)
            // The standard FNV-1a 64-bit prime. Overflow wraps modulo 2^64, as the algorithm
            // requires.
            hash *= 0x100000001b3L
        }
        // Converting to ULong prints the bits as unsigned hex, and padding keeps the output at
        // exactly 16 characters.
        return hash.toULong().toString(16).padStart(16, '0')
    }
}
