/*
 * Models every fill a theme can use as one sealed type, where each variant also exposes a single
 * representative color. Gradient variants take that color from their first entry, and images
 * report transparent. Named colors resolve through the theme registry on each read. Callers that
 * need the whole ramp use gradientStops, and outline exposes an image brush's asset.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

/**
 * A colored fill: a solid color, a color list, a linear, angled or radial
 * gradient, an image brush, or a color referenced by name.
 */
sealed interface Brush {
    /**
     * Callers that can draw only one color read this, whatever the variant.
     */
    val color: DawnColor

    data class SolidBrush(override val color: DawnColor) : Brush

    /** Gradient over a plain list of colors; its color is the first one. */
    data class ColorListBrush(
        val angle: Float,
        val width: Float,
        val colors: List<DawnColor>,
    ) : Brush {
        /**
         * The colors list must be non-empty, because first() throws NoSuchElementException
         * otherwise.
         */
        override val color get() = colors.first()
    }

    /** Linear gradient with explicit stops. */
    data class LinearGradientBrush(
        val angle: Float,
        val offsetX: Float,
        val offsetY: Float,
        val stops: List<ColorStop>,
    ) : Brush {
        /**
         * The stops list must be non-empty for the same reason. The same applies to the angle and
         * radial brushes.
         */
        override val color get() = stops.first().color

        /** As a sweep (documents tag it "sweep"): the centre as fractions of the box. */
        val centerX: Float get() = offsetX
        val centerY: Float get() = offsetY
    }

    /** Angled gradient; [stops] carries the color ramp. */
    data class AngleBrush(
        val angle: Float,
        val stops: List<ColorStop>,
    ) : Brush {
        override val color get() = stops.first().color
    }

    /** Radial gradient around a center point. */
    data class RadialGradientBrush(
        val radius: Float,
        val centerX: Float,
        val centerY: Float,
        val stops: List<ColorStop>,
    ) : Brush {
        override val color get() = stops.first().color
    }

    /** Image brush drawn from an asset. */
    data class ImageBrush(
        override val outline: AssetRef,
        val fill: ImageFit,
        val width: Float,
    ) : Brush {
        /**
         * An image has no single color, so it reports transparent.
         */
        override val color get() = DawnColor.Transparent

        /** As an image fill: the asset, how it is scaled and its opacity. */
        val asset: AssetRef get() = outline
        val scale: ImageFit get() = fill
        val alpha: Float get() = width
    }

    /**
     * A color referenced by name, looked up in the theme registry;
     * transparent when it is not found.
     */
    data class NamedColorBrush(val name: String, val alpha: Float) : Brush {
        /**
         * Because this is a getter, the lookup runs on every read, so later registry changes show
         * through.
         */
        override val color get() = ThemeRegistry.getSprite(name)?.fill ?: DawnColor.Transparent
    }

    companion object {
        /** The "auto" tint: a fully transparent solid, which leaves icons their own colours. */
        val Transparent: Brush = SolidBrush(DawnColor.Transparent)
    }

    /** The asset this brush renders through, when it has one. */
    val outline: AssetRef? get() = null

    /** The color stops of the linear, angle and radial brushes; null for the others. */
    val gradientStops: List<ColorStop>?
        get() = when (this) {
            is LinearGradientBrush -> stops
            is AngleBrush -> stops
            is RadialGradientBrush -> stops
            else -> null
        }
}

/* The brush cases under the top-level names callers use. */
typealias SolidBrush = Brush.SolidBrush
typealias ColorListBrush = Brush.ColorListBrush
typealias LinearGradientBrush = Brush.LinearGradientBrush
typealias AngleBrush = Brush.AngleBrush
typealias RadialGradientBrush = Brush.RadialGradientBrush
typealias ImageBrush = Brush.ImageBrush
typealias NamedColorBrush = Brush.NamedColorBrush
