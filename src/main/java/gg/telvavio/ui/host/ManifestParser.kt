/*
 * Turns manifest JSON text into a UiKit: parse reads the root object, parseKit maps the optional
 * buttons, icons and logos sections, and each state's path, slice and size are read by the require
 * helpers. Every malformed input ends as DawnUiKitManifestParseException, thrown either by a
 * helper or validator or by parse when it wraps an error.
 */
package gg.telvavio.ui.host

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class ManifestParser(
    private val json: Json = Json {
        /**
         * Unknown manifest keys are skipped rather than rejected; strict mode keeps malformed
         * JSON, such as unquoted keys, an error.
         */
        ignoreUnknownKeys = true
        isLenient = false
    },
) {
    fun parse(text: String): UiKit =
        try {
            parseKit(json.parseToJsonElement(text).jsonObject)
        } catch (error: DawnUiKitManifestParseException) {
            throw error
        } catch (error: IllegalArgumentException) {
            throw DawnUiKitManifestParseException("Invalid UI kit manifest JSON.", error)
        }

    private fun parseKit(root: JsonObject): UiKit {
        // A missing section yields an empty map, but a section that is present must be an object.
        val buttons =
            root["buttons"]?.jsonObject?.mapValues { (familyName, value) ->
                parseButtonFamily(familyName, value.jsonObject)
            } ?: emptyMap()

        // Handles get an icon- prefix, so an icon named 1up passes as icon-1up; a JSON null value
        // reaches parseAsset as a missing path.
        val icons =
            root["icons"]?.jsonObject?.mapValues { (name, value) ->
                parseAsset("icon-$name", value.jsonPrimitive.contentOrNull)
            } ?: emptyMap()

        val logos =
            root["logos"]?.jsonObject?.mapValues { (name, value) ->
                parseAsset("logo-$name", value.jsonPrimitive.contentOrNull)
            } ?: emptyMap()

        return UiKit(
            families = buttons,
            icons = icons,
            logos = logos
        )
    }

    private fun parseButtonFamily(
        familyName: String,
        root: JsonObject,
    ): ButtonFamily {
        val handle = AssetValidator.checkHandle(familyName, "button family")
        return ButtonFamily(
            handle,
            root.mapValues { (state, stateParams) ->
                parseButtonState(
                    familyName,
                    AssetValidator.checkHandle(state, "button state"),
                    stateParams.jsonObject
                )
            }
        )
    }

    // Each state's asset handle joins the family and state names, e.g. primary plus normal-base
    // gives primary-normal-base; a missing slice or size object is reported as a missing object
    // field.
    private fun parseButtonState(parentName: String, stateName: String, root: JsonObject): ButtonState {
        return ButtonState(
            stateName,
            parseAsset("$parentName-$stateName", requireString(root, "path")),
            SliceInsets(
                requireNonNegativeInt(requireObject(root, "slice"), "top"),
                requireNonNegativeInt(requireObject(root, "slice"), "right"),
                requireNonNegativeInt(requireObject(root, "slice"), "bottom"),
                requireNonNegativeInt(requireObject(root, "slice"), "left")
            ),
            ButtonSize(
                requirePositiveInt(requireObject(root, "size"), "width"),
                requirePositiveInt(requireObject(root, "size"), "height")
            )
        )
    }

    private fun parseAsset(
        handle: String,
        path: String?,
    ): AssetRef {
        val checkedHandle = AssetValidator.checkHandle(handle, "asset handle")
        return AssetRef(
            checkedHandle,
            path ?: throw DawnUiKitManifestParseException("Missing UI kit asset path for `$checkedHandle`."),
        )
    }

    private fun requireString(
        root: JsonObject,
        field: String,
    ): String =
        root[field]?.jsonPrimitive?.contentOrNull
            ?: throw DawnUiKitManifestParseException("Missing required string field `$field`.")

    private fun requireObject(
        root: JsonObject,
        field: String,
    ): JsonObject =
        root[field]?.jsonObject
            ?: throw DawnUiKitManifestParseException("Missing required object field `$field`.")

    private fun requirePositiveInt(
        root: JsonObject,
        field: String,
    ): Int {
        // Zero passes the non-negative check, so it is rejected here; negative and non-integer
        // values have already failed there.
        val value = requireNonNegativeInt(root, field)
        if (value <= 0) {
            throw DawnUiKitManifestParseException(
                "Field `$field` must be greater than zero.",
            )
        }
        return value
    }

    private fun requireNonNegativeInt(
        root: JsonObject,
        field: String,
    ): Int {
        // intOrNull gives null for non-integer numbers like 1.5, so they are reported as missing.
        val value = root[field]?.jsonPrimitive?.intOrNull
            ?: throw DawnUiKitManifestParseException("Missing required integer field `$field`.")
        if (value < 0) {
            throw DawnUiKitManifestParseException("Field `$field` must be non-negative.")
        }
        return value
    }

}
