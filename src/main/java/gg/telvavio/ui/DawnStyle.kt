/*
 * Holds the base visual settings for a Dawn composition as one immutable data class whose
 * constructor defaults describe a plain style. Opacity and scale default to literal bindings of
 * 1f, and tone, enabled, clipToBounds, ripple and elevation have concrete defaults. Every other
 * setting defaults to null. Because it is a data class, variants are usually made with copy(), and
 * each construction, copies included, passes through the gradient check in the init block.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.ContainerStyle

/** Base visual style for a Dawn composition. */
public data class DawnStyle(
    /** Color tone of the composition. */
    val tone: Tone = Tone.Neutral,
    /** Outer shape of the composition. */
    val shape: AlertChannel? = null,
    /** Border tone used with tone-based styling. */
    val borderTone: Tone? = null,
    /** Icon tone override for this composition. */
    val iconTone: Tone? = null,
    val size: InteractionState? = null,
    /** Whether composition interaction is enabled. */
    val enabled: Boolean = true,
    /** Solid background color override. */
    val background: Bindable<DawnColor>? = null,
    /** Linear gradient background override. */
    val linearGradient: LinearLayout? = null,
    /** Border stroke brush override. */
    val borderStyle: BrushSpec? = null,
    /** Drop shadow effect applied to the composition. */
    val shadow: BindingSet? = null,
    /** Whether content is clipped to the composition bounds. */
    val clipToBounds: Boolean = true,
    /** Background color override used while hovered. */
    val hoverBackground: Bindable<DawnColor>? = null,
    /** Background color override used while pressed. */
    val pressedBackground: Bindable<DawnColor>? = null,
    /** Background color override used while disabled. */
    val disabledBackground: Bindable<DawnColor>? = null,
    /** Opacity applied to the composition. */
    val opacity: Bindable<Float> = Bindable.literal(1f),
    /** Opacity override used while pressed. */
    val pressedOpacity: Bindable<Float>? = null,
    /** Opacity override used while disabled. */
    val disabledOpacity: Bindable<Float>? = null,
    /** Whether ripple rendering should be used for interaction feedback. */
    val ripple: Boolean = false,
    /** Elevation depth of the composition. */
    val elevation: Int = 0,
    /** Scale factor applied to the composition bounds. */
    val scale: Bindable<Float> = Bindable.literal(1f),
    val padding: ObjectFit? = null,
    /** Corner radius override. */
    val cornerRadius: Float? = null,
    /** Radial gradient background override. */
    val radialGradient: RadialGradient2? = null,
    /** Icon rendered before the composition content. */
    val leadingIcon: ContainerStyle? = null,
    /** Icon rendered after the composition content. */
    val trailingIcon: ContainerStyle? = null,
    /** Shadow, glow and border colours of the laid-out element. */
    val shadowColor: Bindable<DawnColor>? = null,
    val glowColor: Bindable<DawnColor>? = null,
    val borderColor: Bindable<DawnColor>? = null,
    /** Bevel and highlight strengths, clamped to 0..1 at layout. */
    val bevel: Bindable<Float>? = null,
    val highlight: Bindable<Float>? = null,
    /** Smallest size the element is drawn at. */
    val minSize: Float? = null,
) {
    /**
     * Runs on every construction, including copy(). So copying a style that already has a linear
     * gradient and adding only a radial gradient fails at once, unless the linear gradient is set
     * to null in the same copy call.
     */
    init {
        // The check passes if at least one gradient is null. For example, linear set with radial
        // null passes, and both null passes. If both are set, require throws
        // IllegalArgumentException with the message below, and no instance is created.
        require(linearGradient == null || radialGradient == null) {
            "A DawnUI style can define either a linear or radial background gradient, not both."
        }
    }
}
