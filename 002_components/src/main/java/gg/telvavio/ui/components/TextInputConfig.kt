/*
 * The text-input settings a setting control carries (Icon, Slider, Item3, TintedAction hold one).
 * The settings panel reads none of its members; the shared input widgets give it its fields.
 */
package gg.telvavio.ui.components

/** A text input's settings. */
class TextInputConfig
