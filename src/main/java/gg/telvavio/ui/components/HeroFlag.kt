/*
 * The server hero's flag function that HeroFlagFunction references (bound to a hero spec and a
 * slide index), with the name, argument order and result type that reference gives it.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.DawnValue
import gg.telvavio.ui.TextValue

/**
 * The flag of item [index] (named [text]) on the hero's slide [slideIndex]: set when the item is
 * that slide. The spec has no members, so it does not change the result.
 */
internal fun flag(spec: DawnServerHeroSpec, slideIndex: Int, index: Int, text: String): DawnValue<Boolean> =
    TextValue.literal(index == slideIndex)
