/*
 * Turns a JSON theme manifest into a DawnThemeRegistry. parse reads the text into a JSON tree,
 * parseManifest takes the default theme id and the themes array, and parseTheme splits each theme
 * object into sections, each built by its own section parser. The small JsonObject helpers at the
 * end do every key lookup. A missing required key fails with a DawnThemeManifestParseException
 * naming that key, while optional keys fall back to fixed defaults or null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * The Json instance is the only state, so one parser can parse any number of manifests; by default
 * each parser gets its own instance set up by configureJson.
 */
class DawnThemeManifestParser(
    private val json: Json = Json { configureJson() }
) {
    // Every failure surfaces as DawnThemeManifestParseException. Malformed JSON, a root that is
    // not an object, or a field of the wrong JSON kind raises IllegalArgumentException from
    // kotlinx.serialization, which is wrapped with a generic message; the parser's own errors pass
    // through with their specific text.
    fun parse(text: String): DawnThemeRegistry {
        return try {
            parseManifest(json.parseToJsonElement(text).jsonObject)
        } catch (e: DawnThemeManifestParseException) {
            // Rethrown as is, so the clause below never rewraps it and its key-specific message is
            // kept.
            throw e
        } catch (e: IllegalArgumentException) {
            throw DawnThemeManifestParseException("Invalid Dawn theme manifest JSON.", e)
        }
    }

    private fun parseManifest(manifest: JsonObject): DawnThemeRegistry {
        // Read before the themes, so a missing default id is reported even when the themes array
        // is also absent.
        val defaultThemeId = ThemeId(manifest.getString("defaultThemeId"))

        // Each array element must be a JSON object; an empty array yields a registry with no
        // themes, and themes keep their manifest order.
        val themes = manifest.getArray("themes").map { themeObj ->
            parseTheme(themeObj)
        }

        return DawnThemeRegistry(defaultThemeId, themes)
    }

    // Every section but containers is required, and the section objects are fetched up front, so a
    // missing section is reported by name before any field is read. buttons is parsed at once, so
    // its field errors come before errors in id, displayName or availability; an absent containers
    // section gives a default ContainerSkin.
    private fun parseTheme(obj: JsonObject): DawnThemeEntry {
        val colorsObj = obj.getObject("colors")
        val surfacesObj = obj.getObject("surfaces")
        val socialObj = obj.getObject("social")
        val marketplaceObj = obj.getObject("marketplace")
        val controlsObj = obj.getObject("controls")
        val containersObj = obj["containers"]?.jsonObject
        val assetsObj = obj.getObject("assets")
        val buttons = parseButtons(obj.getObject("buttons"))

        return DawnThemeEntry(
            id = ThemeId(obj.getString("id")),
            displayName = obj.getString("displayName"),
            availability = parseAvailability(obj.getObject("availability")),
            theme = Theme(
                colors = parseColors(colorsObj),
                componentStyle = parseControls(controlsObj, assetsObj),
                skin = containersObj?.let(::parseContainers) ?: ContainerSkin(),
                surfaces = parseSurfaces(surfacesObj),
                palette = parseSocial(socialObj),
                colorScheme = parseMarketplace(marketplaceObj),
                assets = parseAssets(assetsObj)
            ),
            buttons = buttons
        )
    }

    // Every field is required and goes through resolveAsset, so the first missing key in the
    // listed order stops the parse with that key in the message.
    private fun parseColors(obj: JsonObject): WidgetColors {
        return WidgetColors(
            background = obj.resolveAsset("chromeTop"),
            backgroundHover = obj.resolveAsset("chromeBottom"),
            backgroundPressed = obj.resolveAsset("chromeRule"),
            backgroundDisabled = obj.resolveAsset("chromeShadow"),
            border = obj.resolveAsset("chromeAccount"),
            borderHover = obj.resolveAsset("chromeAccountFrame"),
            borderPressed = obj.resolveAsset("chromeRightRail"),
            text = obj.resolveAsset("mcpvpAccent"),
            textHover = obj.resolveAsset("textStrong"),
            textPressed = obj.resolveAsset("textMuted"),
            textDisabled = obj.resolveAsset("success"),
            icon = obj.resolveAsset("dawnAccent"),
            iconHover = obj.resolveAsset("shell"),
            iconPressed = obj.resolveAsset("modRow"),
            overlay = obj.resolveAsset("modRowThumb"),
            shadow = obj.resolveAsset("modRowHighlight"),
            accent = obj.resolveAsset("modControlShell"),
            accentHover = obj.resolveAsset("modControlFrame"),
            highlight = obj.resolveAsset("modControlTop"),
            divider = obj.resolveAsset("modToggleOff"),
            focus = obj.resolveAsset("modControlBottomShadow")
        )
    }

    private fun parseSurfaces(obj: JsonObject): SurfaceColors {
        return SurfaceColors(
            workspaceOverlay = obj.resolveAsset("workspaceOverlay"),
            workspaceFrameAccent = obj.resolveAsset("workspaceFrameAccent"),
            panel = obj.resolveAsset("panel"),
            panelFrameAccent = obj.resolveAsset("panelFrameAccent"),
            panelHigh = obj.resolveAsset("panelHigh"),
            listRow = obj.resolveAsset("listRow"),
            selectedListRow = obj.resolveAsset("selectedListRow"),
            artBackdrop = obj.resolveAsset("artBackdrop"),
            previewBackdrop = obj.resolveAsset("previewBackdrop"),
            slot = obj.resolveAsset("slot"),
            selectedSlot = obj.resolveAsset("selectedSlot")
        )
    }

    // Unlike the other sections, every field here is optional: absent keys become
    // ThemeAssetRef(null) via getToken, and absent tones or discord objects become
    // default-constructed values.
    private fun parseContainers(obj: JsonObject): ContainerSkin {
        return ContainerSkin(
            insets = obj["tones"]?.jsonObject?.let(::parseTones) ?: ButtonStateAssets(),
            base = obj.getToken("panel"),
            edgeTop = obj.getToken("card"),
            edgeBottom = obj.getToken("row"),
            edgeLeft = obj.getToken("selectedRow"),
            edgeRight = obj.getToken("stat"),
            hover = obj.getToken("modal"),
            pressed = obj.getToken("popover"),
            disabled = obj.getToken("tooltip"),
            focused = obj.getToken("social"),
            selected = obj.getToken("slot"),
            checked = obj.getToken("emptyState"),
            labelStyle = obj["discord"]?.jsonObject?.let {
                ContainerStateAssets(
                    defaultAsset = it.getToken("default"),
                    hoverAsset = it.getToken("hover"),
                    highlightedAsset = it.getToken("highlighted")
                )
            } ?: ContainerStateAssets(),
            alertAsset = obj["alert"]?.let {
                ThemeAssetRef(it.jsonPrimitive.contentOrNull)
            } ?: ThemeAssetRef("asset.launcher.theme.dawn-ui.container.alert")
        )
    }

    private fun parseTones(obj: JsonObject): ButtonStateAssets {
        return ButtonStateAssets(
            defaultAsset = obj.getToken("dark"),
            hoverAsset = obj.getToken("main"),
            pressedAsset = obj.getToken("default"),
            disabledAsset = obj.getToken("lighter"),
            selectedAsset = obj.getToken("primary"),
            focusedAsset = obj.getToken("success")
        )
    }

    // The social section feeds the theme palette; all fifteen colour keys are required.
    private fun parseSocial(obj: JsonObject): ThemePalette {
        return ThemePalette(
            outlineColor = obj.resolveAsset("surfaceTop"),
            focusOutlineColor = obj.resolveAsset("surfaceBottom"),
            shadowColor = obj.resolveAsset("header"),
            foregroundColor = obj.resolveAsset("body"),
            hoverForegroundColor = obj.resolveAsset("friendRow"),
            pressedForegroundColor = obj.resolveAsset("activeFriendRow"),
            disabledForegroundColor = obj.resolveAsset("activeFriendWarmth"),
            iconColor = obj.resolveAsset("divider"),
            hoverIconColor = obj.resolveAsset("contextSurface"),
            pressedIconColor = obj.resolveAsset("contextFrameAccent"),
            disabledIconColor = obj.resolveAsset("chatBubble"),
            tintColor = obj.resolveAsset("ownChatBubble"),
            selectedColor = obj.resolveAsset("chatInput"),
            hoverSelectedColor = obj.resolveAsset("iconButton"),
            disabledSelectedColor = obj.resolveAsset("iconButtonDanger")
        )
    }

    // The marketplace section becomes the theme's ColorScheme; all five colours are required.
    private fun parseMarketplace(obj: JsonObject): ColorScheme {
        return ColorScheme(
            primary = obj.resolveAsset("panel"),
            secondary = obj.resolveAsset("panelFrameAccent"),
            tertiary = obj.resolveAsset("priceText"),
            accent = obj.resolveAsset("cardTitleText"),
            surface = obj.resolveAsset("cardSubtitleText")
        )
    }

    // Required keys throw when missing, but tagVariant may be absent, which leaves the tag variant
    // null. The search border and scrollbar track image fall back to fixed names. The key
    // scrollbarTrack is read from two sections: as a colour from controls and as an image name
    // from assets.
    private fun parseControls(controls: JsonObject, assets: JsonObject): ComponentStyle {
        return ComponentStyle(
            background = ButtonNineSlice(
                normalTexture = controls.resolveAsset("buttonText"),
                pressedTexture = controls.resolveAsset("buttonTextDisabled"),
                scale = controls.getFloat("buttonNineSliceScale")
            ),
            shadow = TagStyle(
                variant = controls.getStringOrNull("tagVariant")?.let(DawnThemeManifest::buttonVariantOf)
            ),
            text = SwitchButtonStyle(
                onColor = controls.resolveAsset("toggleText"),
                offColor = controls.resolveAsset("toggleOffTrack"),
                testTag = assets.getString("switchButton")
            ),
            icon = IconStyle(
                foreground = controls.resolveAsset("inputBackground"),
                background = controls.resolveAsset("inputText"),
                iconName = assets.getString("search"),
                textureName = assets.getStringOr("searchBox", "grey-box-1")
            ),
            label = LabelStyle(
                iconColor = controls.resolveAsset("selectBackground"),
                labelColor = controls.resolveAsset("selectText"),
                backgroundColor = controls.resolveAsset("selectLabel"),
                disabledColor = controls.resolveAsset("selectBorder"),
                pressedColor = controls.resolveAsset("selectIndicator"),
                focusColor = controls.resolveAsset("selectOptionsBackground"),
                hoverColor = controls.resolveAsset("selectOptionBackground"),
                selectedColor = controls.resolveAsset("selectSelectedOptionBackground")
            ),
            tooltip = ScrollbarStyle(
                thumbId = assets.getString("scrollbarThumb"),
                trackId = assets.getStringOr("scrollbarTrack", "scrollbar-track"),
                track = controls.resolveAsset("scrollbarTrack")
            ),
            overlay = ChipStyle(
                variant = controls.resolveAsset("actionMenuBackground")
            )
        )
    }

    // Most image names are required. The two dropdown chevrons and the scrollbar track have fixed
    // fallbacks, and the track fallback matches the one parseControls uses, so both places agree
    // when the key is absent.
    private fun parseAssets(obj: JsonObject): AssetStyles {
        return AssetStyles(
            dawnLogo = obj.getString("dawnLogo"),
            mcpvpLogo = obj.getString("mcpvpLogo"),
            navProfiles = obj.getString("navProfiles"),
            navCommunity = obj.getString("navCommunity"),
            navTrading = obj.getString("navTrading"),
            navCreators = obj.getString("navCreators"),
            navLeaderboards = obj.getString("navLeaderboards"),
            cosmetics = obj.getString("cosmetics"),
            search = obj.getString("search"),
            dropdownSolid = obj.getString("dropdownSolid"),
            dropdownChevronDown = obj.getStringOr("dropdownChevronDown", "asset.launcher.theme.dawn-ui.icon.chevron-down"),
            dropdownChevronUp = obj.getStringOr("dropdownChevronUp", "asset.launcher.theme.dawn-ui.icon.chevron-up"),
            scrollbarTrack = obj.getStringOr("scrollbarTrack", "scrollbar-track"),
            scrollbarThumb = obj.getString("scrollbarThumb"),
            disclosureChevronUp = obj.getString("disclosureChevronUp"),
            buttonCapesOrange = obj.getString("buttonCapesOrange"),
            buttonBuyGreen = obj.getString("buttonBuyGreen"),
            cosmeticsSkinPreview = obj.getString("cosmeticsSkinPreview"),
            cosmeticItemBottle = obj.getString("cosmeticItemBottle"),
            gemTopaz = obj.getString("gemTopaz"),
            gemsIcon = obj.getString("gemsIcon"),
            settingsGear = obj.getString("settingsGear"),
            closeIcon = obj.getString("closeIcon")
        )
    }

    // The first eight styles are required and the rest fall back to fixed names; for example, a
    // manifest without warning gets gold-01.
    private fun parseButtons(obj: JsonObject): ButtonStyles {
        return ButtonStyles(
            dawnPrimary = obj.getString("dawnPrimary"),
            dawnPrimarySmall = obj.getString("dawnPrimarySmall"),
            mcpvpPrimary = obj.getString("mcpvpPrimary"),
            mcpvpPrimarySmall = obj.getString("mcpvpPrimarySmall"),
            neutral = obj.getString("neutral"),
            neutralSmall = obj.getString("neutralSmall"),
            green01 = obj.getString("green01"),
            success = obj.getString("success"),
            info = obj.getStringOr("info", "grey-02"),
            warning = obj.getStringOr("warning", "gold-01"),
            purple = obj.getStringOr("purple", "grey-01"),
            pink = obj.getStringOr("pink", "grey-01"),
            accountActive = obj.getStringOr("accountActive", "green-02"),
            accountAvailable = obj.getStringOr("accountAvailable", "grey-02")
        )
    }

    // Maps the type onto a Size2 variant that DawnThemeEntry.resolveAvailability interprets:
    // devOnly to Wrap, free to Fill, entitled to Expression holding the entitlement key, and
    // limited to Range of two epoch-millisecond bounds. A limited entry may omit either bound,
    // leaving it null; an unknown or missing type throws.
    private fun parseAvailability(obj: JsonObject): Size2 {
        return when (val type = obj.getString("type")) {
            "devOnly" -> Size2.Wrap
            "free" -> Size2.Fill
            "entitled" -> Size2.Expression(obj.getString("entitlementKey"))
            "limited" -> Size2.Range(obj.getLong("startAtEpochMillis"), obj.getLong("endAtEpochMillis"))
            else -> throw DawnThemeManifestParseException("Unknown Dawn theme availability type: $type")
        }
    }

    // Passes both the raw string and its key to DawnThemeManifest.colorOf, which does the
    // conversion; the key itself must be present.
    private fun JsonObject.resolveAsset(key: String): Color {
        return DawnThemeManifest.colorOf(getString(key), key)
    }

    // A key that is absent or holds JSON null counts as missing; a number or boolean comes back as
    // its text, so 5 becomes "5".
    private fun JsonObject.getString(key: String): String {
        return getStringOrNull(key)
            ?: throw DawnThemeManifestParseException("Missing Dawn theme manifest string: $key")
    }

    // Same null rule as getString, so an explicit null also takes the default.
    private fun JsonObject.getStringOr(key: String, default: String): String {
        return getStringOrNull(key) ?: default
    }

    // Throws IllegalArgumentException if the value is an object or array, which parse wraps.
    private fun JsonObject.getStringOrNull(key: String): String? {
        return this[key]?.jsonPrimitive?.contentOrNull
    }

    // Never throws for a missing key; the reference simply holds null.
    private fun JsonObject.getToken(key: String): ThemeAssetRef {
        return ThemeAssetRef(getStringOrNull(key))
    }

    // Accepts a JSON number or a numeric string: 1.5 and "1.5" both give 1.5f, while a missing,
    // null or non-numeric value throws.
    private fun JsonObject.getFloat(key: String): Float {
        val text = this[key]?.jsonPrimitive?.contentOrNull
        return text?.toFloatOrNull()
            ?: throw DawnThemeManifestParseException("Missing Dawn theme manifest float: $key")
    }

    // Returns null rather than throwing when the key is absent or not an integer, so a limited
    // availability may have an open start or end.
    private fun JsonObject.getLong(key: String): Long? {
        return this[key]?.jsonPrimitive?.longOrNull
    }

    // A key that holds a non-object value throws IllegalArgumentException, which parse turns into
    // the generic invalid-manifest error.
    private fun JsonObject.getObject(key: String): JsonObject {
        return this[key]?.jsonObject
            ?: throw DawnThemeManifestParseException("Missing Dawn theme manifest object: $key")
    }

    // Gives separate messages for a missing key and a non-array value. A non-object element inside
    // the array throws IllegalArgumentException instead.
    private fun JsonObject.getArray(key: String): List<JsonObject> {
        val element = this[key]
            ?: throw DawnThemeManifestParseException("Missing Dawn theme manifest array: $key")
        val array = element as? JsonArray
            ?: throw DawnThemeManifestParseException("Dawn theme manifest field `$key` must be an array.")
        return array.map { it.jsonObject }
    }
}

/**
 * With isLenient false, parsing follows strict JSON, so unquoted keys or strings are rejected.
 * ignoreUnknownKeys only affects typed decoding; this parser reads the tree by key, so extra keys
 * are ignored regardless.
 */
private fun JsonBuilder.configureJson() {
    ignoreUnknownKeys = true
    isLenient = false
}
