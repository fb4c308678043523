package gg.telvavio.ui.render

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/** Cursor icons provided to a subtree; null when none are provided. */
val localCursorIcons: ProvidableCompositionLocal<CursorIcons?> = compositionLocalOf { null }
