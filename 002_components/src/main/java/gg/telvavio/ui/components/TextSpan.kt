/*
 * Holds one styled text run with its start, end and width.
 */
package gg.telvavio.ui.components

private class TextSpan(val style: EditorStyle, val text: String, val start: Int, val end: Int, val width: Int)
