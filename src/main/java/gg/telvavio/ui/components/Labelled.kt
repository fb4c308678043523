/*
 * The label every settings-row control carries. Labelled.java declares it as a sealed Java
 * interface with `label()`, but its Kotlin implementers give the label either as a property
 * (`override val label`) or as a function (`override fun label()`), which a Java interface cannot
 * take; this Kotlin interface takes both forms, each answering through the other.
 */
package gg.telvavio.ui.components

/** A settings-row control with a label; an implementer overrides [label] or [label()]. */
interface Labelled {
    /** The control's label (an image setting's caption, which may be absent). */
    val label: String? get() = label()

    /** The control's label, under its function spelling. */
    fun label(): String = label.orEmpty()
}
