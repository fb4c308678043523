/*
 * Groups eight named palette colors, each with a fixed default value, so ColorPalette() yields a
 * complete palette and copy() can replace single entries.
 */
package gg.telvavio.ui

data class ColorPalette(
    val primary: DawnColor = DawnColor(0xFF151515),
    val onPrimary: DawnColor = DawnColor(0xFF1E1E1E),
    val secondary: DawnColor = DawnColor(0xFFDFDFDF),
    val onSecondary: DawnColor = DawnColor(0xFFFFB02B),
    val surface: DawnColor = DawnColor(0xFFC43A33),
    val onSurface: DawnColor = DawnColor(0xFF59A44A),
    val error: DawnColor = DawnColor(0xFF111111),
    val onError: DawnColor = DawnColor(0xFF5C5C5C),
)
