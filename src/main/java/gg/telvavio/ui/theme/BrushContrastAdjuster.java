/*
 * Rebuilds a brush with every color passed through ColorUtils.adjustForContrast against the given
 * background and minimum ratio. Solid, angle, linear, radial and color-list brushes are copied
 * through their copy methods, with only the color data replaced and the other fields kept.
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
            Iterable<ColorStop> stops = angleBrush.getStops();
            // collectionSizeOrDefault presizes the list to the stop count, or to 10 when the
            // iterable is not a Collection.
            Collection<ColorStop> adjusted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stops, 10));

            for (ColorStop stop : stops) {
                // Each copied stop keeps its own position from the original and only the color
                // changes.
                adjusted.add(stop.copy(ColorUtils.INSTANCE.adjustForContrast(stop.getColor(), background, minRatio), stop.getPosition()));
            }

            // The brush keeps its angle from the original, so only the stop list is swapped.
            result = angleBrush.copy(angleBrush.getAngle(), (List) adjusted);
        } else if (brush instanceof Brush.LinearGradientBrush) {
            Brush.LinearGradientBrush linearBrush = (Brush.LinearGradientBrush) brush;
            Iterable<ColorStop> stops = linearBrush.getStops();
            Collection<ColorStop> adjusted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stops, 10));

            for (ColorStop stop : stops) {
                adjusted.add(stop.copy(ColorUtils.INSTANCE.adjustForContrast(stop.getColor(), background, minRatio), stop.getPosition()));
            }

            // The three float fields are kept, and only the adjusted stops replace the originals.
            result = linearBrush.copy(linearBrush.getAngle(), linearBrush.getOffsetX(), linearBrush.getOffsetY(), (List) adjusted);
        } else if (brush instanceof Brush.RadialGradientBrush) {
            Brush.RadialGradientBrush radialBrush = (Brush.RadialGradientBrush) brush;
            Iterable<ColorStop> stops = radialBrush.getStops();
            Collection<ColorStop> adjusted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stops, 10));

            for (ColorStop stop : stops) {
                adjusted.add(stop.copy(ColorUtils.INSTANCE.adjustForContrast(stop.getColor(), background, minRatio), stop.getPosition()));
            }

            // Same pattern as the linear case: the three float fields are kept.
            result = radialBrush.copy(radialBrush.getRadius(), radialBrush.getCenterX(), radialBrush.getCenterY(), (List) adjusted);
        } else if (brush instanceof Brush.ColorListBrush) {
            Brush.ColorListBrush colorListBrush = (Brush.ColorListBrush) brush;
            Iterable<DawnColor> colors = colorListBrush.getColors();
            Collection<DawnColor> adjusted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(colors, 10));

            for (DawnColor color : colors) {
                adjusted.add(ColorUtils.INSTANCE.adjustForContrast(color, background, minRatio));
            }

            // Both float fields are kept and the adjusted colors, which stay in their original
            // order, are swapped in.
            result = colorListBrush.copy(colorListBrush.getAngle(), colorListBrush.getWidth(), (List) adjusted);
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
