/*
 * Names two categories, News and LiveEvent, seen only within this module.
 */
package gg.telvavio.ui.components

enum class FeedCategory { News, LiveEvent }
