package gg.telvavio.ui

/** Optional texts and values, a duration and named weights, all defaulting to empty. */
public data class Profile(
  val primaryText: String? = null,
  val secondaryText: String? = null,
  val minValue: Float? = null,
  val maxValue: Float? = null,
  val durationMillis: Long = 0L,
  val weights: Map<String, Float> = emptyMap(),
  /** The variant the profile shows, if any (a diff may change it). */
  val variant: String? = null,
)
