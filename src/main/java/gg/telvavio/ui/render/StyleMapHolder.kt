/*
 * Holds a replaceable map of style values keyed by string, initially empty.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.StyleValue

class StyleMapHolder { var styleMap: Map<String, StyleValue> = emptyMap() }
