/*
 * Rebuilds a brush with every color passed through ColorUtils.adjustForContrast against the given
 * background and minimum ratio. Solid, angle, linear, radial and color-list brushes are copied
 * through their copy$default methods, with only the color data replaced and the other fields kept.
 * Named-color and image brushes come back as the same instance. Any other Brush subtype throws
 * NoWhenBranchMatchedException.
 */
package gg.telvavio.ui.theme;

import gg.telvavio.ui.DawnColor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class BrushContrastAdjuster {
    /**
     * minRatio and background pass unchanged to every individual color adjustment.
     */
    public static final Brush adjust(Brush brush, DawnColor background, double minRatio) {
        return adjustBrush(brush, background, minRatio);
    }

    // Adjusts every color of the brush for contrast against the background; named-color and image brushes pass through.
    private static final Brush adjustBrush(Brush brush, DawnColor background, double minRatio) {
        Brush result;
        if (brush instanceof Brush.SolidBrush) {
            result = new Brush.SolidBrush(ColorUtils.INSTANCE.adjustForContrast(((Brush.SolidBrush) brush).getColor(), background, minRatio));
        } else if (brush instanceof Brush.AngleBrush) {
            Brush.AngleBrush angleBrush = (Brush.AngleBrush) brush;
            Iterable<ColorStop> stops = (Iterable<ColorStop>) (Iterable) angleBrush.getStops();
            // collectionSizeOrDefault presizes the list to the stop count, or to 10 when the
            // iterable is not a Collection.
            Collection<ColorStop> adjusted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stops, 10));

            for (ColorStop stop : stops) {
                // Mask 2 sets the bit for the second argument, so each copied stop keeps its own
                // float field from the original and only the color changes.
                adjusted.add(ColorStop.copy$default(stop, ColorUtils.INSTANCE.adjustForContrast(stop.getColor(), background, minRatio), 0.0F, 2, null));
            }

            // Mask 1 keeps the brush's first float field from the original, so only the stop list
            // is swapped.
            result = Brush.AngleBrush.copy$default(angleBrush, 0.0F, (List) adjusted, 1, null);
        } else if (brush instanceof Brush.LinearGradientBrush) {
            Brush.LinearGradientBrush linearBrush = (Brush.LinearGradientBrush) brush;
            Iterable<ColorStop> stops = (Iterable<ColorStop>) (Iterable) linearBrush.getStops();
            Collection<ColorStop> adjusted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stops, 10));

            for (ColorStop stop : stops) {
                adjusted.add(ColorStop.copy$default(stop, ColorUtils.INSTANCE.adjustForContrast(stop.getColor(), background, minRatio), 0.0F, 2, null));
            }

            // Mask 7 keeps the three leading float fields, and only the adjusted stops replace the
            // originals.
            result = Brush.LinearGradientBrush.copy$default(linearBrush, 0.0F, 0.0F, 0.0F, (List) adjusted, 7, null);
        } else if (brush instanceof Brush.RadialGradientBrush) {
            Brush.RadialGradientBrush radialBrush = (Brush.RadialGradientBrush) brush;
            Iterable<ColorStop> stops = (Iterable<ColorStop>) (Iterable) radialBrush.getStops();
            Collection<ColorStop> adjusted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stops, 10));

            for (ColorStop stop : stops) {
                adjusted.add(ColorStop.copy$default(stop, ColorUtils.INSTANCE.adjustForContrast(stop.getColor(), background, minRatio), 0.0F, 2, null));
            }

            // Same pattern as the linear case: mask 7 keeps the three float fields.
            result = Brush.RadialGradientBrush.copy$default(radialBrush, 0.0F, 0.0F, 0.0F, (List) adjusted, 7, null);
        } else if (brush instanceof Brush.ColorListBrush) {
            Brush.ColorListBrush colorListBrush = (Brush.ColorListBrush) brush;
            Iterable<DawnColor> colors = (Iterable<DawnColor>) (Iterable) colorListBrush.getColors();
            Collection<DawnColor> adjusted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(colors, 10));

            for (DawnColor color : colors) {
                adjusted.add(ColorUtils.INSTANCE.adjustForContrast(color, background, minRatio));
            }

            // Mask 3 keeps both float fields and swaps in the adjusted colors, which stay in their
            // original order.
            result = Brush.ColorListBrush.copy$default(colorListBrush, 0.0F, 0.0F, (List) adjusted, 3, null);
        } else {
            result = brush;
            // Only NamedColorBrush and ImageBrush fall through unchanged; any other subtype
            // reaching this point throws.
            if (!(brush instanceof Brush.NamedColorBrush)) {
                if (!(brush instanceof Brush.ImageBrush)) {
                    throw new NoWhenBranchMatchedException();
                }

                result = brush;
            }
        }

        return result;
    }
}
