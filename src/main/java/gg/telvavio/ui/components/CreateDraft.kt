/*
 * What the create-instance wizard (CreateInstanceScreen's buildCreateScreen) shows: the draft's
 * header texts, its back and next actions, the loaders to pick from and the version, memory and
 * Java values chosen so far; and LoaderOption, one loader card of the picker.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

/** The wizard's back and next actions; a null next leaves NEXT disabled. */
data class WizardNavigation(val back: Icon2, val next: Icon2?)

/**
 * One loader the picker offers: [node] is the action its card fires, [title], [subtitle] and
 * [label] (its version) its texts, [description] an optional badge, [color] its swatch.
 */
data class LoaderOption(
    val key: String,
    val title: String,
    val subtitle: String,
    val label: String,
    val node: Icon2?,
    val selected: Boolean,
    val description: String? = null,
    val color: Color? = null,
) {
    /** Whether the loader has no swatch colour of its own (ColorResolver then takes the fallback). */
    fun usesDefaultColor(): Boolean = color == null

    /** The loader's own swatch colour; read only when it has one. */
    fun color(): Color = color!!
}

/** A new instance's draft as the wizard shows it, kept under [id]; [step] is the shown step (0 SOURCE, 1 CONFIGURE, 2 IDENTITY). */
data class CreateDraft(
    val id: String,
    val kicker: String,
    val title: String,
    val summary: String,
    val navigation: WizardNavigation,
    val configureDetail: String,
    val loaders: List<LoaderOption>,
    val version: String,
    val memory: String,
    val javaVersion: String,
    val step: Int = 1,
)
