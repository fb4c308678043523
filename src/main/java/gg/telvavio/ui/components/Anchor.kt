/*
 * The anchor a component group (ComponentGroup3.range) and a card theme (CardTheme.layout) carry.
 * No caller reads a member of it; it is only passed on.
 */
package gg.telvavio.ui.components

/** An anchor a group or card theme names; it carries nothing any caller reads. */
class Anchor
