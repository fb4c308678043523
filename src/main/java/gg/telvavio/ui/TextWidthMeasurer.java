/*
 * Contract that turns a string into its measured width as a float.
 */
package gg.telvavio.ui;

public interface TextWidthMeasurer {
    float measureWidth(String text);
}
