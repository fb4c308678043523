/*
 * Toast data whose message defaults to the joined texts of its segments.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextSpan as TextSegment

data class ToastMessage(
  val segments: List<TextSegment>,
  val priority: Int = 0,
  val title: String,
  private val durationMs: Long = 7_000,
  val message: String = SegmentJoiner.join(segments.map { it.text })
)
