/*
 * How a control's surface is drawn: from its theme asset, or as a flat colour.
 */
package gg.telvavio.ui

/** Where a scrollbar thumb or similar surface takes its look from: the theme's asset or a flat fill. */
enum class ImageSource { Asset, Flat }

/** [ImageSource] under the name a scrollbar's callers give it. */
typealias ScrollbarStyle = ImageSource

/** [ImageSource] under the name a select's scrollbar gives it. */
typealias Appearance = ImageSource

/** The thumb's look under the name the select menu's scrollbar gives it. */
typealias SourceKind = ImageSource
