/*
 * Text measurement contract. measureLine returns a line's width for a style, font size and scale.
 * wrappedLineCount returns a line count for wrapping within maxWidth, given a maxLines bound.
 */
package gg.telvavio.ui;

public interface TextLayout {
    float measureLine(String text, FontFamily style, int fontSize, float scale);

    int wrappedLineCount(String text, FontFamily style, int fontSize, float scale, float maxWidth, int maxLines);

    /**
     * Calls {@link #wrappedLineCount} with maxLines defaulting to no limit when bit 0x20 of the mask is set.
     */
    static int wrappedLineCount$default(TextLayout layout, String text, FontFamily style, int fontSize, float scale, float maxWidth, int maxLines, int mask, Object marker) {
        // Callers pass a null marker; any other value throws.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: wrappedLineCount");
        } else {
            // Bit 0x20 is the sixth parameter, maxLines. No other bit is read, so every other
            // argument must be supplied.
            if ((mask & 32) != 0) {
                maxLines = Integer.MAX_VALUE;
            }

            return layout.wrappedLineCount(text, style, fontSize, scale, maxWidth, maxLines);
        }
    }
}
