/*
 * Holds parsed families, icons and logos, and resolves a family into a ButtonTemplate by looking
 * up fixed state handles with fallbacks.
 */
package gg.telvavio.ui.host

import gg.telvavio.ui.ButtonTemplate

/**
 * The types and data to describe a DawnUI ui kit.
 *
 * @property families Button families
 * @property icons Icon definitions, keyed by icon name.
 * @property logos Logo definitions, keyed by logo name.
 */

data class UiKit(
    val families: Map<String, ButtonFamily>,
    val icons: Map<String, AssetRef>,
    val logos: Map<String, AssetRef>,
) {

    /** Get a combined list of all assets declared by this kit. The returned list may contain duplicates. */
    fun getAllAssets(): List<AssetRef> = families.values.flatMap { family -> family.states.values.map { it.asset } } + icons.values + logos.values

    /** Create a resolved button template from one family declaration. */
    fun getButtonStyle(familyHandle: String): ButtonTemplate {
        val family = families[familyHandle]
            ?: throw DawnUiKitManifestParseException("Unknown UI kit button family: $familyHandle.")

        // Only normal-base is mandatory; without it this throws, and the other states fall back
        // toward it.
        val normal = family.requireState("normal-base")
        val hovered = family.findState("hovered-base") ?: normal
        // Prefers normal-clicked, then hovered-clicked, then the hover style, so a family with
        // only normal-base and hovered-base uses its hover style when pressed.
        val pressed =
            family.findState("normal-clicked")
                ?: family.findState("hovered-clicked")
                ?: hovered

        val disabled = family.findState("normal-disabled") ?: normal

        // Focus always reuses the normal style; a family with only normal-base fills all five
        // slots with it.
        return ButtonTemplate(
            normal = normal,
            hover = hovered,
            pressed = pressed,
            focus = normal,
            disabled = disabled,
        )
    }
}
