/*
 * Groups one color binding with width and height float bindings as a single value.
 */
package gg.telvavio.ui

data class BindingSet(
    val styleBinding: Bindable<DawnColor>,
    val widthBinding: Bindable<Float>,
    val heightBinding: Bindable<Float>
)
