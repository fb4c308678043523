/*
 * Builds NineSliceSpec textures and StateSprites sets from style names or texture ids. Two naming
 * schemes exist: ids under asset.launcher.theme.dawn-ui.* map to fixed sprite sizes, while plain
 * variant names produce "$variant-$state" ids whose size and slices come from sizeFor. buttonStyle
 * chooses between the schemes by the "dawn-ui-" prefix, and findTexture goes the other way,
 * turning a stored id back into a spec. The public accessors wrap private builders, and every spec
 * is built fresh on each call with nothing cached.
 */
package gg.telvavio.ui

/**
 * Builds the nine-slice textures and state sprite sets for Dawn UI buttons and containers.
 */
object ButtonTextures {

    /**
     * Full-state sprite set (normal, hovered, pressed, selected, disabled).
     * Styles prefixed with "dawn-ui-" use the Dawn UI button textures.
     */
    fun buttonStyle(
        style: String,
        hoverable: Boolean = true,
        texelWidth: Float = 1.5f,
    ): StateSprites {
        // A "dawn-ui-" prefix switches to styleSet, so hoverable and texelWidth are ignored for
        // these styles; for example, "dawn-ui-info" yields ids such as
        // asset.launcher.theme.dawn-ui.button.info.hover.
        if (style.startsWith("dawn-ui-")) {
            return styleSet(style.removePrefix("dawn-ui-"))
        }
        val normal = buildSizedTexture(style, "normal-base", texelWidth)
        // When hoverable is false, hovered reuses the normal spec, so hovering shows no change.
        val hovered = if (hoverable) {
            buildSizedTexture(style, "hovered-base", texelWidth)
        } else normal
        // Pressed uses the clicked sprite, selected reuses normal, and the selected-hover and
        // selected-press states are not passed here.
        val pressed = buildSizedTexture(style, "normal-clicked", texelWidth)
        return StateSprites(
            normal = normal,
            hovered = hovered,
            pressed = pressed,
            selected = normal,
            disabled = buildSizedTexture(style, "normal-disabled", texelWidth),
        )
    }

    // ── Dawn UI texture helpers ─────────────────────────────────────────

    private fun styleSet(name: String): StateSprites = StateSprites(
        normal   = buildTexture(name, "normal"),
        hovered  = buildTexture(name, "hover"),
        pressed  = buildTexture(name, "focus"),
        selected = buildTexture(name, "highlight"),
        selectedHovered = buildTexture(name, "highlight-hover"),
        selectedPressed = buildTexture(name, "highlight-focus"),
        disabled = buildTexture(name, "normal"),
    )

    /**
     * Every Dawn UI button state is 64×64 with 16-pixel slices at scale 1. The namespace carries
     * the "dawn-ui-" prefix that isDawnUiTexture tests, and the id format is the one findTexture
     * parses back.
     */
    private fun buildTexture(name: String, state: String) = NineSliceSpec(
        namespace = "dawn-ui-$name",
        name = state,
        key = "asset.launcher.theme.dawn-ui.button.$name.$state",
        sourceWidth = 64,
        sourceHeight = 64,
        sliceLeft = 16,
        sliceTop = 16,
        sliceRight = 16,
        sliceBottom = 16,
        scale = 1.0f,
    )

    fun isDawnUiTexture(texture: NineSliceSpec): Boolean =
        texture.namespace.startsWith("dawn-ui-") ||
            texture.namespace.startsWith("dawn-ui-cosmetic-card-")

    fun isContainerTexture(texture: NineSliceSpec): Boolean =
        texture.namespace.startsWith("dawn-ui-container-")

    /**
     * Tries the rules in order: the claim-offer table, the grey-box id, cosmetic cards, buttons,
     * then containers. Null input and any other id yield null.
     */
    fun findTexture(baseTextureId: String?): NineSliceSpec? {
        if (baseTextureId == null) {
            return null
        }
        claimOfferTexture(baseTextureId)?.let { return it }
        if (baseTextureId == "grey-box-1") return createTexture(baseTextureId)
        if (baseTextureId.startsWith("asset.launcher.theme.dawn-ui.cosmetic-card.")) {
            val name = baseTextureId.removePrefix("asset.launcher.theme.dawn-ui.cosmetic-card.")
            // The card name must be non-blank and a single segment: ...cosmetic-card.gold gives
            // namespace dawn-ui-cosmetic-card-gold with a 141×131 source and 6-pixel slices, while
            // ...cosmetic-card.a.b returns null.
            val safeName = name.takeIf { it.isNotBlank() && !it.contains('.') }
            return if (safeName != null) {
                NineSliceSpec(
                    namespace = "dawn-ui-cosmetic-card-$safeName",
                    name = "normal",
                    key = baseTextureId,
                    sourceWidth = 141, sourceHeight = 131,
                    sliceLeft = 6, sliceTop = 6, sliceRight = 6, sliceBottom = 6,
                    scale = 1.0f,
                    edgePixelMultiple = 2,
                )
            } else {
                null
            }
        }
        if (baseTextureId.startsWith("asset.launcher.theme.dawn-ui.button.")) {
            val tail = baseTextureId.removePrefix("asset.launcher.theme.dawn-ui.button.")
            // The tail splits at its first dot into name and state, and both must be present with
            // no further dots: "info.hover" gives buildTexture("info", "hover"), "info" leaves
            // state empty and returns null, and "info.a.b" has state "a.b" and also returns null.
            val name = tail.substringBefore('.')
            val state = tail.substringAfter('.', "")
            return if (name.isNotBlank() && state.isNotBlank() && !state.contains('.')) {
                buildTexture(name, state)
            } else {
                null
            }
        }
        // Container ids accept any tail, dots included, because the whole tail goes into the
        // namespace.
        if (!baseTextureId.startsWith("asset.launcher.theme.dawn-ui.container.")) {
            return null
        }
        val tail = baseTextureId.removePrefix("asset.launcher.theme.dawn-ui.container.")
        return NineSliceSpec(
            namespace = "dawn-ui-container-$tail",
            name = "normal",
            key = baseTextureId,
            sourceWidth = 64,
            sourceHeight = 64,
            sliceLeft = 16,
            sliceTop = 16,
            sliceRight = 16,
            sliceBottom = 16,
            scale = 1.0f,
        )
    }

    /**
     * Only the single listed id returns a spec, and findTexture checks it before every other rule.
     */
    private fun claimOfferTexture(baseTextureId: String): NineSliceSpec? =
        when (baseTextureId) {
            "asset.launcher.home.claim-offer.july-4th-2026.container" -> NineSliceSpec(
                namespace = "holiday-claim-offer-july-container",
                name = "normal",
                key = baseTextureId,
                sourceWidth = 64,
                sourceHeight = 64,
                sliceLeft = 16,
                sliceTop = 16,
                sliceRight = 16,
                sliceBottom = 16,
                scale = 1.0f,
            )

            else -> null
        }

    // ── Grey-box and container textures ──

    /** Grey-box fallback texture. */
    fun greyBoxTexture(variant: String = "grey-box-1"): NineSliceSpec = createTexture(variant)

    /**
     * Grey-box textures are 24×24 with 8-pixel slices drawn at scale 1.5, and the variant string
     * serves as both namespace and id.
     */
    internal fun createTexture(variant: String = "grey-box-1") = NineSliceSpec(
        namespace = variant,
        name = "normal",
        key = variant,
        sourceWidth = 24,
        sourceHeight = 24,
        sliceLeft = 8,
        sliceTop = 8,
        sliceRight = 8,
        sliceBottom = 8,
        scale = 1.5f,
    )

    /** Container texture, 64 pixels wide with the given height. */
    private fun sizedTexture(name: String, height: Int = 64) = NineSliceSpec(
        namespace = name,
        name = "normal",
        key = name,
        sourceWidth = 64,
        sourceHeight = height,
        sliceLeft = 16,
        sliceTop = 16,
        sliceRight = 16,
        sliceBottom = 16,
        scale = 1.0f,
    )

    // ── Variant-aware texture builders (slices depend on variant and state) ──

    private fun buildSizedTexture(
        variant: String, state: String, texelWidth: Float,
    ): NineSliceSpec {
        // Slices come from sizeFor, but scale is the caller's texelWidth, so one source sprite can
        // be drawn at different texel sizes.
        val tex = sizeFor(variant, state)
        return NineSliceSpec(
            namespace = variant,
            name = state,
            key = "$variant-$state",
            sourceWidth = tex.sourceWidth,
            sourceHeight = tex.sourceHeight,
            sliceLeft = tex.sliceLeft,
            sliceTop = tex.sliceTop,
            sliceRight = tex.sliceRight,
            sliceBottom = tex.sliceBottom,
            scale = texelWidth,
        )
    }

    private fun sizedStyle(
        variant: String,
        sourceWidth: Int, sourceHeight: Int,
        left: Int, top: Int, right: Int, bottom: Int,
    ): StateSprites {
        val base = NineSliceSpec(
            namespace = variant,
            name = "normal-base",
            key = "$variant-normal-base",
            sourceWidth = sourceWidth,
            sourceHeight = sourceHeight,
            sliceLeft = left,
            sliceTop = top,
            sliceRight = right,
            sliceBottom = bottom,
            scale = 1.0f,
        )
        // One normal-base spec fills every state passed here, so these styles never change
        // appearance with interaction.
        return StateSprites(base, base, base, base, disabled = base)
    }

    fun styleForName(style: String, scale: Float = 1.5f): StateSprites =
        styleFor(style, scale)

    fun styleForName(style: String, hoverable: Boolean, texelWidth: Float = 1.5f): StateSprites =
        buttonStyle(style, hoverable, texelWidth)

    /** Full-state style for button families with texture-specific frame rules. */
    fun styleFor(style: String, texelWidth: Float = 1.5f): StateSprites {
        // For example, "account-active" gives one 316×85 sprite with a deeper 8-pixel bottom
        // slice. Any other style gets buttonStyle at texelWidth with disabled replaced by normal,
        // so disabled buttons keep the normal look.
        return when (style) {
            "account-active" -> sizedStyle(style, 316, 85, 4, 4, 4, 8)
            else -> buttonStyle(style, texelWidth = texelWidth).let {
                it.copy(disabled = it.normal)
            }
        }
    }

    /**
     * Unlike styleFor, the fallback keeps buttonStyle's disabled sprite, and "account-available"
     * maps to a single 92×44 sprite with 4-pixel slices.
     */
    fun availableStyle(style: String, texelWidth: Float = 1.5f): StateSprites =
        when (style) {
            "account-available" -> sizedStyle(style, 92, 44, 4, 4, 4, 4)
            else -> buttonStyle(style, texelWidth = texelWidth)
        }

    fun availableStyleFor(style: String, texelWidth: Float = 1.5f): StateSprites =
        availableStyle(style, texelWidth)

    /** Full texture states for a named style (normal, hover, focus, highlight). */
    fun styleNamed(name: String) = styleSet(name)

    fun infoStyleOf(): StateSprites = infoStyle()

    fun discordStyleOf(): StateSprites = discordStyle()

    fun alertStyleOf(): StateSprites = alertStyle()

    fun greyBoxStyleOf(): StateSprites = greyBoxStyle()

    private fun greyBoxStyle(): StateSprites = StateSprites(
        createTexture(), createTexture(), createTexture(), createTexture(),
        createTexture(), createTexture(), createTexture(),
    )

    private fun infoStyle(): StateSprites {
        // Copies the info set so the selection states show the unselected sprites.
        val states = styleSet("info")
        return states.copy(
            selected        = states.normal,
            selectedHovered = states.hovered,
            selectedPressed = states.pressed,
        )
    }

    private fun discordStyle(): StateSprites {
        // Pressed reuses the hover sprite, and all three selected states share the highlighted
        // one.
        val def  = sizedTexture("asset.launcher.theme.dawn-ui.container.discord.default")
        val hov  = sizedTexture("asset.launcher.theme.dawn-ui.container.discord.hover")
        val high = sizedTexture("asset.launcher.theme.dawn-ui.container.discord.highlighted")
        return StateSprites(
            normal = def, hovered = hov, pressed = hov,
            selected = high, selectedHovered = high, selectedPressed = high,
            disabled = def,
        )
    }

    private fun alertStyle(): StateSprites {
        // The alert container is 65 pixels tall instead of the default 64, and one spec covers all
        // seven states.
        val tex = sizedTexture("asset.launcher.theme.dawn-ui.container.alert", 65)
        return StateSprites(tex, tex, tex, tex, tex, tex, tex)
    }

    /**
     * For example, gold-02 with normal-clicked gives 20×20 with 6-pixel slices, and red-01 with
     * normal-clicked gives 24×22 with a 6-pixel top slice. Anything else, including gold-02
     * hovered-base, falls through to 24×24 with 8-pixel slices.
     */
    private fun sizeFor(variant: String, state: String): SizeSet {
        if (variant == "gold-02"
            && state in setOf("normal-base", "normal-clicked", "normal-disabled")
        ) {
            return SizeSet(20, 20, 6, 6, 6, 6)
        }
        if (variant in setOf(
                "gold-01", "red-01", "grey-01", "grey-02",
                "green-01", "green-02",
            )
            && state.endsWith("-clicked")
        ) {
            return SizeSet(24, 22, 8, 6, 8, 8)
        }
        return SizeSet(24, 24, 8, 8, 8, 8)
    }
}
