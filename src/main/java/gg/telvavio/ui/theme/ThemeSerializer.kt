/*
 * Turns a Skin into a nested JSON theme object and reports which of its parts differ from the
 * default skin. toJson walks every ColorToken, SurfaceKind and Variant entry, so each enum entry
 * always produces a key. It hands nested values to private encoders: backgroundToJson for brushes,
 * componentToJson for container and button states, and shadowToJson and assetRefToJson for leaf
 * values. Every color goes through colorToHex and most numbers through putFloat, so output
 * formatting is uniform. changedKeys reports parts using the same key paths that toJson writes,
 * comparing each part against Background.default.skin. The object holds no state, so calls may
 * come in any order.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlin.math.round

/** Serializes a Skin to theme JSON and lists how it differs from the default theme. */
object ThemeSerializer {

    // ── Skin → JSON ──────────────────────────────────────────────────────

    /** Full theme JSON for [skin]. */
    fun toJson(skin: Skin): JsonObject =
        buildJsonObject {
            put("base", skin.base.key)
            put(
                "colors",
                buildJsonObject {
                    // Iterating ColorToken.entries means every token is written, even one equal to
                    // the default; the set of color keys changes only when the enum changes.
                    ColorToken.entries.forEach { token ->
                        put(token.key, colorToHex(skin.palette.colorFor(token)))
                    }
                },
            )
            put("typography", typographyToJson(skin.text))
            put(
                "containers",
                buildJsonObject {
                    SurfaceKind.entries.forEach { kind ->
                        val style = skin.getContainer(kind)
                        // Containers without their own text color use the palette foreground.
                        put(kind.key, componentToJson(style, style.textColor ?: skin.palette.foreground))
                    }
                },
            )
            put(
                "buttons",
                buildJsonObject {
                    // Each variant gets all four states, and resolveButtonColor resolves each
                    // state's text color, so a text color missing from the skin still yields a
                    // concrete hex string.
                    Variant.entries.forEach { variant ->
                        put(variant.key, buttonToJson(skin, variant))
                    }
                },
            )
            // The page background section reads from skin.iconSet, which is passed to
            // backgroundStyleToJson as a BackgroundStyle.
            put("background", backgroundStyleToJson(skin.iconSet))
            put(
                "icons",
                buildJsonObject {
                    put("pack", skin.motion.pack)
                    put("tint", lengthToString(skin.motion.tint))
                    put("activeTint", lengthToString(skin.motion.activeTint))
                },
            )
            put(
                "effects",
                buildJsonObject {
                    put("hoverLift", skin.spacing.hoverLift)
                    put("animations", skin.spacing.animations)
                },
            )
            put(
                "scrollbar",
                buildJsonObject {
                    // Unlike the other colors, thumb and track are written from their hex property
                    // as is, not through colorToHex; a null role becomes an explicit JSON null, so
                    // the key is always present.
                    put("thumb", skin.roles.thumb?.hex?.let { JsonPrimitive(it) } ?: JsonNull)
                    put("track", skin.roles.track?.hex?.let { JsonPrimitive(it) } ?: JsonNull)
                },
            )
            // Logo is the only section left out entirely when absent: if frame() returns null no
            // "logo" key is written, whereas other optional values are written as null.
            skin.frame()?.let { logo ->
                put(
                    "logo",
                    buildJsonObject {
                        put("fill", backgroundToJson(logo))
                    },
                )
            }
        }

    // ── DawnColor → "#RRGGBBAA" ──────────────────────────────────────────

    internal fun colorToHex(color: DawnColor): String {
        // Masks the low 24 bits as RRGGBB and pads to six digits; for example argb 0x80FF0000
        // gives "FF0000", and 0x000000FF gives "0000FF" after padding.
        val rgb = (color.argb and 0xFFFFFFL).toString(16).uppercase().padStart(6, '0')
        // Shifts the top byte down to get alpha; for 0x80FF0000 this is "80", so the result is
        // "#FF000080", with alpha moved to the end.
        val alpha = (color.argb ushr 24 and 0xFFL).toString(16).uppercase().padStart(2, '0')
        return "#$rgb$alpha"
    }

    // ── Brush → JSON ─────────────────────────────────────────────────────
    //
    // `type` is solid | linear | radial | sweep | stripes | nineSlice | image.
    private fun gradientStopsToJson(stops: List<ColorStop>) =
        buildJsonArray {
            // Stops are written in list order with no sorting or deduplication; an empty list
            // yields an empty array.
            stops.forEach { stop ->
                add(
                    buildJsonObject {
                        put("color", colorToHex(stop.color))
                        putFloat("at", stop.position)
                    },
                )
            }
        }

    /**
     * The when covers each Brush subtype listed here, and every branch writes a "type" tag first
     * that tells a reader of the JSON which other fields follow.
     */
    private fun backgroundToJson(brush: Brush): JsonObject =
        when (brush) {
            is Brush.SolidBrush ->
                buildJsonObject {
                    put("type", "solid")
                    put("color", colorToHex(brush.color))
                }
            is Brush.AngleBrush ->
                buildJsonObject {
                    // AngleBrush is tagged "linear"; its stops are built inline in the same shape
                    // that gradientStopsToJson produces.
                    put("type", "linear")
                    putFloat("angle", brush.angle)
                    put(
                        "stops",
                        buildJsonArray {
                            brush
                                .stops
                                .forEach { stop ->
                                    add(
                                        buildJsonObject {
                                            put("color", colorToHex(stop.color))
                                            putFloat("at", stop.position)
                                        },
                                    )
                                }
                        },
                    )
                }
            is Brush.RadialGradientBrush ->
                buildJsonObject {
                    put("type", "radial")
                    putFloat("centerX", brush.centerX)
                    putFloat("centerY", brush.centerY)
                    putFloat("radius", brush.radius)
                    put("stops", gradientStopsToJson(brush.stops))
                }
            is Brush.LinearGradientBrush ->
                buildJsonObject {
                    // LinearGradientBrush is tagged "sweep", with its offsetX and offsetY written
                    // under centerX and centerY.
                    put("type", "sweep")
                    putFloat("angle", brush.angle)
                    putFloat("centerX", brush.offsetX)
                    putFloat("centerY", brush.offsetY)
                    put("stops", gradientStopsToJson(brush.stops))
                }
            is Brush.ColorListBrush ->
                buildJsonObject {
                    put("type", "stripes")
                    // For stripes, the angle and width are written as they are;
                    // colors are written as plain hex strings without positions.
                    putFloat("angle", brush.angle)
                    putFloat("width", brush.width)
                    put("colors", JsonArray(brush.colors.map { JsonPrimitive(colorToHex(it)) }))
                }
            is Brush.NamedColorBrush ->
                buildJsonObject {
                    // NamedColorBrush is tagged "nineSlice", with its name written as the texture
                    // and its alpha as the scale.
                    put("type", "nineSlice")
                    put("texture", brush.name)
                    putFloat("scale", brush.alpha)
                }
            is Brush.ImageBrush ->
                buildJsonObject {
                    // ImageBrush is tagged "image"; its outline asset is encoded through
                    // assetRefToJson, and its width becomes the opacity.
                    put("type", "image")
                    put("image", assetRefToJson(brush.outline))
                    put("fit", brush.fill.key)
                    putFloat("opacity", brush.width)
                }
        }

    // ── Shadow ───────────────────────────────────────────────────────────

    private fun shadowToJson(
        shadow: Border2,
        noSpread: Boolean,
    ): JsonObject =
        buildJsonObject {
            putFloat("x", shadow.x)
            putFloat("y", shadow.y)
            putFloat("blur", shadow.blur)
            // Callers pass noSpread = true for text shadows (typography and button textShadow), so
            // those objects never carry a spread key; container shadows keep it.
            if (!noSpread) {
                putFloat("spread", shadow.spread)
            }
            put("color", colorToHex(shadow.color))
        }

    // ── AssetRef → sha256 reference ──────────────────────────────────────

    private fun assetRefToJson(ref: AssetRef): JsonObject =
        buildJsonObject {
            put("sha256", ref.hash)
            put("kind", ref.type.key)
        }

    // ── FontRef → {bundled?, asset?} ─────────────────────────────────────

    internal fun iconPackToJson(pack: FontRef): JsonObject =
        buildJsonObject {
            // Only non-null members are written, so a FontRef with neither bundled nor asset
            // becomes an empty object rather than null.
            pack.bundledName?.let { put("bundled", it) }
            pack.assetRef?.let { put("asset", assetRefToJson(it)) }
        }

    // ── Typography ───────────────────────────────────────────────────────

    private fun typographyToJson(box: BoxStyle): JsonObject =
        buildJsonObject {
            put("headingFont", iconPackToJson(box.top))
            put("bodyFont", iconPackToJson(box.bottom))
            putFloat("scale", box.width)
            // headingWeight is written with put, not putFloat, so maxLines goes out without
            // clamping or rounding.
            put("headingWeight", box.maxLines)
            put("headingCase", box.alignment.key)
            putFloat("letterSpacing", box.spacing)
            // The text and heading shadows come from leadingEdge and trailingEdge; a missing one
            // is written as an explicit null.
            put("textShadow", box.leadingEdge?.let { shadowToJson(it, noSpread = true) } ?: JsonNull)
            put("headingShadow", box.trailingEdge?.let { shadowToJson(it, noSpread = true) } ?: JsonNull)
            put("buttonFont", box.shape.key)
        }

    // ── Page background ──────────────────────────────────────────────────

    private fun backgroundStyleToJson(background: BackgroundStyle): JsonObject =
        buildJsonObject {
            put("fill", backgroundToJson(background.fill))
            put(
                "pattern",
                background.pattern?.let {
                    buildJsonObject {
                        put("type", it.type.key)
                        put("color", colorToHex(it.color))
                        putFloat("size", it.size)
                        putFloat("opacity", it.opacity)
                    }
                } ?: JsonNull,
            )
            put("image", background.image?.let { assetRefToJson(it) } ?: JsonNull)
            // imageFit and the numeric image fields are written even when image is null, so this
            // object always has the same set of keys.
            put("imageFit", background.imageFit.key)
            putFloat("imageOpacity", background.imageOpacity)
            putFloat("imageBlur", background.imageBlur)
            putFloat("vignette", background.vignette)
        }

    private fun buttonToJson(
        skin: Skin,
        variant: Variant,
    ): JsonObject {
        // The style is fetched once and its four states are encoded in a fixed order;
        // resolveButtonColor fetches the same variant again to read the normal-state fallback.
        val style = skin.getButton(variant)
        return buildJsonObject {
            put("normal", componentToJson(style.normal, resolveButtonColor(skin, variant, style.normal)))
            put("hover", componentToJson(style.hover, resolveButtonColor(skin, variant, style.hover)))
            put("pressed", componentToJson(style.pressed, resolveButtonColor(skin, variant, style.pressed)))
            put("disabled", componentToJson(style.disabled, resolveButtonColor(skin, variant, style.disabled)))
            put("textShadow", style.textShadow?.let { shadowToJson(it, noSpread = true) } ?: JsonNull)
        }
    }

    /**
     * Shared encoder for container styles and button states; the caller supplies the resolved text
     * color, so the output always has a concrete textColor even when style.textColor is null.
     */
    private fun componentToJson(
        style: ContainerStyle,
        resolvedText: DawnColor,
    ): JsonObject =
        buildJsonObject {
            put("fill", backgroundToJson(style.fill))
            put(
                "border",
                buildJsonObject {
                    putFloat("width", style.border.width)
                    put("fill", backgroundToJson(style.border.fill))
                    put("style", style.border.style.key)
                },
            )
            putFloat("radius", style.radius)
            put(
                "shadows",
                buildJsonArray {
                    // Each container shadow keeps its spread; list order is preserved, and an
                    // empty list gives an empty array.
                    style.shadows.forEach { add(shadowToJson(it, noSpread = false)) }
                },
            )
            put("innerShadow", style.innerShadow?.let { shadowToJson(it, noSpread = false) } ?: JsonNull)
            put(
                "glow",
                style.glow?.let {
                    buildJsonObject {
                        put("color", colorToHex(it.color))
                        putFloat("radius", it.radius)
                    }
                } ?: JsonNull,
            )
            put(
                "bevel",
                style.bevel?.let {
                    buildJsonObject {
                        putFloat("depth", it.depth)
                        put("color", colorToHex(it.color))
                    }
                } ?: JsonNull,
            )
            putFloat("opacity", style.opacity)
            put("textColor", colorToHex(resolvedText))
            // textGradientTop has no fallback, unlike textColor, so it stays null when unset.
            put("textGradientTop", style.textGradientTop?.let { JsonPrimitive(colorToHex(it)) } ?: JsonNull)
        }

    /** Text color of a button state: its own textColor, else the variant's
     *  normal-state textColor, else palette foreground (or inverse on the
     *  filled-button roles). */
    internal fun resolveButtonColor(
        skin: Skin,
        variant: Variant,
        token: ContainerStyle,
    ): DawnColor {
        // Example of the fallback order: a hover state with a null textColor, on a variant whose
        // normal state also has a null textColor and which is in filledButtonRoles, gets
        // palette.inverse; outside those roles it gets palette.foreground.
        val fallback =
            skin.getButton(variant).normal.textColor
                ?: (if (variant in ContrastChecks.filledButtonRoles) skin.palette.inverse else skin.palette.foreground)
        // For the normal state itself, token.textColor and the first fallback are the same value,
        // so it resolves to its own color or straight to the palette.
        return token.textColor ?: fallback
    }

    // ── Diff against the default theme ───────────────────────────────────

    /** Keys of the parts that differ from the default theme. */
    fun changedKeys(skin: Skin): List<String> {
        val def = Background.default.skin
        // Identity check: passing the default skin itself returns an empty list without comparing
        // any parts.
        if (skin === def) return emptyList()
        return buildList {
            // Keys use the same dotted paths that toJson writes, such as "colors.<token key>", so
            // a caller can find each changed part in the JSON.
            ColorToken.entries.forEach { token ->
                if (skin.palette.colorFor(token) != def.palette.colorFor(token)) add("colors.${token.key}")
            }
            // Containers and buttons are compared as whole styles with !=, so a difference in any
            // field reports only the container or variant key, not the field.
            SurfaceKind.entries.forEach { kind ->
                if (skin.getContainer(kind) != def.getContainer(kind)) add("containers.${kind.key}")
            }
            Variant.entries.forEach { v ->
                if (skin.getButton(v) != def.getButton(v)) add("buttons.${v.key}")
            }
            // Typography is compared field by field, and each BoxStyle field maps to the JSON name
            // that typographyToJson writes for it.
            if (skin.text.top != def.text.top) add("typography.headingFont")
            if (skin.text.bottom != def.text.bottom) add("typography.bodyFont")
            if (skin.text.width != def.text.width) add("typography.scale")
            if (skin.text.maxLines != def.text.maxLines) add("typography.headingWeight")
            if (skin.text.alignment != def.text.alignment) add("typography.headingCase")
            if (skin.text.spacing != def.text.spacing) add("typography.letterSpacing")
            if (skin.text.leadingEdge != def.text.leadingEdge) add("typography.textShadow")
            if (skin.text.trailingEdge != def.text.trailingEdge) add("typography.headingShadow")
            if (skin.text.shape != def.text.shape) add("typography.buttonFont")
            // The remaining sections are compared as whole objects and reported by top-level key
            // only: iconSet maps to "background", motion to "icons", roles to "scrollbar" and
            // spacing to "effects".
            if (skin.iconSet != def.iconSet) add("background")
            if (skin.motion != def.motion) add("icons")
            if (skin.roles != def.roles) add("scrollbar")
            if (skin.spacing != def.spacing) add("effects")
            // frame() results are compared including null, so a logo added or removed relative to
            // the default is reported as "logo".
            if (skin.frame() != def.frame()) add("logo")
        }
    }

    // ── Numeric encoder ──────────────────────────────────────────────────

    /** An icon tint: "auto" for the transparent tint, else its colour. */
    private fun lengthToString(value: Backdrop): String =
        when (value) {
            Backdrop.Transparent -> "auto"
            else -> colorToHex(value.color)
        }

    /**
     * Clamps to ±1e6 (non-finite values become 0), rounds to three decimals,
     * and writes integral values as ints (2 not 2.0).
     */
    private fun JsonObjectBuilder.putFloat(
        key: String,
        value: Float,
    ) {
        // NaN and infinities become 0 before rounding; for example 5e7f clamps to 1000000f, which
        // is then written as the int 1000000.
        val finite = if (value.isFinite()) value.coerceIn(-1_000_000f, 1_000_000f) else 0f
        // Scales by 1000, rounds and scales back; for example 1.23456f gives round(1234.56) =
        // 1235, then 1.235. kotlin.math.round sends exact halves to the even neighbor.
        val normalized = round(finite * 1000) / 1000.0f
        // A value such as 2.0004f normalizes to 2.0f, which equals its own rounding and so counts
        // as integral.
        val isIntegral = normalized == round(normalized)
        if (isIntegral) {
            // toInt is exact here because the clamp keeps the value within ±1e6, well inside Int
            // range.
            put(key, normalized.toInt())
        } else {
            put(key, normalized)
        }
    }
}
