/*
 * The extra slots a text or search field's style carries. The settings sidebar's search field
 * builds it with its defaults; the input widgets (ColorHelper) read its members.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/**
 * A field's extra style slots: whether it shows as active, its step, background colour, style
 * theme name, props path prefix and icon.
 */
class ComponentSlots2(
    val active: TextValue<Boolean> = TextValue.literal(false),
    val step: Int? = null,
    val background: Color? = null,
    val theme: String? = null,
    val prefixPath: String? = null,
    val icon: Icon2? = null,
    /** What a field fires as its text changes, and when it is submitted. */
    val onChange: Icon2? = null,
    val onSubmit: Icon2? = null,
) {
    /** A field's slots: [onChange] as its text changes, [onSubmit] when it is submitted. */
    constructor(onChange: Icon2?, onSubmit: Icon2? = null) : this(active = TextValue.literal(false), onChange = onChange, onSubmit = onSubmit)

    /** A search field's slots: [onChange] fired as it changes, [tooltip] its hint's action. */
    constructor(onChange: Icon2?, tooltip: Icon2?, active: TextValue<Boolean> = TextValue.literal(false)) :
        this(active = active, icon = tooltip, onChange = onChange)
}
