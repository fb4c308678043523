/*
 * Groups a family's states and builds a NineSliceSpec for a requested one on demand; construction
 * rejects an invalid name or an empty state map.
 */
package gg.telvavio.ui.host

import gg.telvavio.ui.NineSliceSpec

/**
 * A button family with numerous state definitions
 *
 * @property name Unique identifier for the button family.
 * @property states State definitions, with the key being the state handle.
 */
data class ButtonFamily(
    val name: String,
    val states: Map<String, ButtonState>,
) {
    init {
        AssetValidator.checkHandle(name, "button family")
        require(states.isNotEmpty()) {
            "Button family must contain at least one state: $name."
        }

    }

    fun requireState(handle: String): NineSliceSpec =
        findState(handle)
            ?: throw DawnUiKitManifestParseException("Button family `$name` is missing state `$handle`.")

    /**
     * Builds a fresh spec per call with the family name as its namespace; unknown handles give null.
     */
    fun findState(handle: String): NineSliceSpec? = states[handle]?.createStyle(name)
}
