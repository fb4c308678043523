/*
 * The resolved look of one button variant: a container style per state and the label's shadow.
 */
package gg.telvavio.ui.theme

/** A button variant's [normal], [hovered], [pressed] and [disabled] states and [textShadow]. */
data class ButtonSpec(
    val normal: ContainerStyle,
    val hovered: ContainerStyle,
    val pressed: ContainerStyle,
    val disabled: ContainerStyle,
    val textShadow: Shadow? = null,
) {
    val hover: ContainerStyle get() = hovered
}
