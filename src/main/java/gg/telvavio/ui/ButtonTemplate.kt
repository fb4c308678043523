/*
 * One button family resolved into the nine-slice spec to draw for each interaction state; a UI kit
 * builds it with its state fallbacks already applied.
 */
package gg.telvavio.ui

/**
 * The per-state nine-slice specs of a button.
 *
 * @property normal Spec at rest
 * @property hover Spec under the pointer
 * @property pressed Spec while pressed
 * @property focus Spec while focused
 * @property disabled Spec while disabled
 */
data class ButtonTemplate(
    val normal: NineSliceSpec,
    val hover: NineSliceSpec,
    val pressed: NineSliceSpec,
    val focus: NineSliceSpec,
    val disabled: NineSliceSpec,
)
