/*
 * The tag part of a component style: the button variant tags are drawn with, or null for the
 * component's own. The manifest's optional controls.tagVariant fills it.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Tone

/**
 * Tag style of a component; [variant] is null when the theme names none.
 */
data class TagStyle(
    val variant: Tone? = null,
)
