/*
 * Immutable scrollbar-thumb settings; only title and width are required, and every other property
 * has a default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

import gg.telvavio.ui.ImageSource
import gg.telvavio.ui.TextValue

/**
 * By default the thumb is enabled and visible, unrounded, with zero radius.
 */
data class ScrollThumbConfig(
    val title: String,
    val width: TextValue<Float>,
    val styleClass: String = "scrollbar-thumb",
    val hint: String? = null,
    val enabled: TextValue<Boolean> = TextValue.Factory.literal(true),
    val visible: TextValue<Boolean> = TextValue.Factory.literal(true),
    val opacity: Float? = null,
    val source: ImageSource = ImageSource.Asset,
    val rounded: Boolean = false,
    val radius: Float = 0f,
    val padding: SlotPair = SlotPair(),
    /** The visible share of the content the thumb stands for (1 = all of it). */
    val thumbRatio: Float = 1f,
    /** Whether the bar runs across rather than down. */
    val horizontal: Boolean = false,
    /** What the bar fires when it is dragged or its track clicked. */
    val actions: ScrollbarActions = ScrollbarActions(),
) {
    /**
     * The form its callers give it as ScrollbarState and ScrollbarSpec: the thumb's look as style or
     * appearance or thumbSource, its share as thumbRatio or thumbFraction, interactive as enabled, thumbRound as
     * rounded.
     */
    constructor(
        title: String,
        width: TextValue<Float>,
        visible: TextValue<Boolean> = TextValue.Factory.literal(true),
        thumbRatio: Float = 1f,
        thumbFraction: Float = thumbRatio,
        style: ImageSource = ImageSource.Asset,
        appearance: ImageSource = style,
        thumbSource: ImageSource = appearance,
        interactive: Boolean = true,
        horizontal: Boolean = false,
        thumbRound: Boolean = false,
    ) : this(
        title, width, visible = visible, source = thumbSource, enabled = TextValue.Factory.literal(interactive),
        rounded = thumbRound, thumbRatio = thumbFraction, horizontal = horizontal,
    )

    /**
     * The membership workspace's form: [progress] is the bound value it follows; [tiled] has no
     * counterpart here.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(title: String, progress: TextValue<Float>, visible: TextValue<Boolean>, opacity: Float, source: ImageSource, tiled: Boolean) :
        this(title, progress, visible = visible, opacity = opacity, source = source)

    /** The listing's form: [id] is its title, [state] the bound value it follows, [viewportScrollable] whether it is enabled. */
    constructor(id: String, state: TextValue<Float>, viewportScrollable: TextValue<Boolean>) :
        this(id, state, enabled = viewportScrollable)

    /**
     * The card grid's form: [prefix] is its title, [snap] the bound value it follows, [active]
     * whether it is enabled, [include] its look and [placement] its end icons.
     */
    constructor(prefix: String, snap: TextValue<Float>, active: TextValue<Boolean>, include: ImageSource, placement: SlotPair) :
        this(prefix, snap, enabled = active, source = include, padding = placement)

    /**
     * The content list's form: [title], the bound value [width] it follows and the visible share
     * [thumbRatio]; its [variant] (the flat look) is the plain thumb this config draws, so it is taken.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(title: String, width: TextValue<Float>, thumbRatio: Float, variant: gg.telvavio.ui.BorderStyle) :
        this(title, width, thumbRatio = thumbRatio)
}

/** [ScrollThumbConfig] under the names its other callers use. */
/** What a scrollbar fires when it is dragged or its track is clicked. */
data class ScrollbarActions(val onScroll: Icon2? = null)

typealias ScrollbarState = ScrollThumbConfig
typealias ScrollbarSpec = ScrollThumbConfig
