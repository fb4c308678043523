package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/**
 * Progress items with a TextValue float progress and optional icon.
 */
data class ProgressSection(
	val items: List<ProgressItem>,
	val progress: TextValue<Float>,
	val icon: Icon2?,
)
