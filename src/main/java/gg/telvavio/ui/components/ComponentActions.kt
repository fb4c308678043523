/*
 * Immutable footer record for ComponentGroup that pairs TextValue holders for show, enable,
 * active, toggle and text state with required Icon2 references, several paired with a String key.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

public data class ComponentActions(
    val showState: TextValue<Boolean>,
    val enableState: TextValue<Boolean>,
    val iconRef: Icon2,
    val iconKey: String,
    val labelRef: Icon2,
    val labelKey: String,
    val activeState: TextValue<Boolean>,
    val tintRef: Icon2,
    val textState: TextValue<String>,
    val textKey: String,
    val toggleState: TextValue<Boolean>,
    val rowRef: Icon2,
    val rowKey: String,
)
