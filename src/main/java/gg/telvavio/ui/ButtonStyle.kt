/*
 * Bundles the textures for each visual layer of a button, a regular and an alternate variant per
 * layer, and resolves them through ButtonTextures when the style is built. Constructor defaults
 * are evaluated in parameter order, so the later glow, highlight and edge defaults can reuse the
 * single grey box value already resolved for glow. Nothing is scaled explicitly by the constructor
 * defaults. The companion builder takes tone names and a scale instead of resolved sprites and
 * passes that scale to every layer except the grey box ones.
 */
package gg.telvavio.ui

/**
 * Per-layer [StateSprites] for a button, each layer with a regular and an alternate variant.
 */
data class ButtonStyle(
    val frame: StateSprites = ButtonTextures.styleForName("gold-01"),
    val frameAlt: StateSprites = ButtonTextures.styleForName("gold-01"),
    val border: StateSprites = ButtonTextures.styleForName("red-01"),
    val borderAlt: StateSprites = ButtonTextures.styleForName("red-01"),
    val fill: StateSprites = ButtonTextures.styleForName("grey-01"),
    val fillAlt: StateSprites = ButtonTextures.styleForName("grey-01"),
    val face: StateSprites = ButtonTextures.styleForName("green-01"),
    val faceAlt: StateSprites = ButtonTextures.styleForName("green-04", false),
    val icon: StateSprites = ButtonTextures.styleForName("grey-02"),
    val iconAlt: StateSprites = ButtonTextures.styleForName("gold-01"),
    val label: StateSprites = ButtonTextures.styleForName("grey-01"),
    val labelAlt: StateSprites = ButtonTextures.styleForName("grey-01"),
    val shadow: StateSprites = ButtonTextures.styleFor("green-02"),
    val shadowAlt: StateSprites = ButtonTextures.availableStyleFor("grey-02"),
    val glow: StateSprites = ButtonTextures.greyBoxStyleOf(),
    val glowAlt: StateSprites = glow,
    val highlight: StateSprites = glowAlt,
    val highlightAlt: StateSprites = glow,
    val edge: StateSprites = glow,
    val edgeAlt: StateSprites = glow,
) {
    /**
     * In generated, only the frame, border and fill alternates default to their regular tone name,
     * while face, icon and label alternates have their own defaults. highlight is not passed, so
     * it takes the constructor default and reuses the glowAlt value. Each grey box layer comes
     * from its own greyBoxStyleOf call, which gets no scale, unlike the single shared default
     * value in the constructor. faceAlt alone passes false as the second argument, and the shadow
     * layers go through styleFor and availableStyleFor rather than styleForName.
     */
    companion object {
        /**
         * Builds a style from tone names, all at the given scale. The glow, glowAlt,
         * highlightAlt, edge and edgeAlt layers use the grey box style; highlight
         * follows glowAlt.
         */
        fun generated(
            scale: Float = 1.5f,
            frame: String = "gold-01",
            frameAlt: String = frame,
            border: String = "red-01",
            borderAlt: String = border,
            fill: String = "grey-01",
            fillAlt: String = fill,
            face: String = "green-01",
            faceAlt: String = "green-04",
            icon: String = "grey-02",
            iconAlt: String = "gold-01",
            label: String = "grey-01",
            labelAlt: String = "grey-01",
            shadow: String = "green-02",
            shadowAlt: String = "grey-02",
        ): ButtonStyle = ButtonStyle(
            frame = ButtonTextures.styleForName(frame, scale = scale),
            frameAlt = ButtonTextures.styleForName(frameAlt, scale = scale),
            border = ButtonTextures.styleForName(border, scale = scale),
            borderAlt = ButtonTextures.styleForName(borderAlt, scale = scale),
            fill = ButtonTextures.styleForName(fill, scale = scale),
            fillAlt = ButtonTextures.styleForName(fillAlt, scale = scale),
            face = ButtonTextures.styleForName(face, scale = scale),
            faceAlt = ButtonTextures.styleForName(faceAlt, false, scale),
            icon = ButtonTextures.styleForName(icon, scale = scale),
            iconAlt = ButtonTextures.styleForName(iconAlt, scale = scale),
            label = ButtonTextures.styleForName(label, scale = scale),
            labelAlt = ButtonTextures.styleForName(labelAlt, scale = scale),
            shadow = ButtonTextures.styleFor(shadow, scale),
            shadowAlt = ButtonTextures.availableStyleFor(shadowAlt, scale),
            glow = ButtonTextures.greyBoxStyleOf(),
            glowAlt = ButtonTextures.greyBoxStyleOf(),
            highlightAlt = ButtonTextures.greyBoxStyleOf(),
            edge = ButtonTextures.greyBoxStyleOf(),
            edgeAlt = ButtonTextures.greyBoxStyleOf(),
        )
    }
}

/** [ButtonStyle] under the name the theme manifest layer uses for a button scheme. */
typealias ThemeScheme = ButtonStyle
