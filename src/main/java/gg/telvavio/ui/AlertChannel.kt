package gg.telvavio.ui

/** The two channels that each have their own state sprites in [Theme]. */
enum class AlertChannel { Discord, Alert }

/** [AlertChannel] under the name the style builder's frame takes: the sprite frame an element is drawn with. */
typealias ShapeSpec = AlertChannel
