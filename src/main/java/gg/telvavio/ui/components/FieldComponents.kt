/*
 * Thin adapters for fields. Each builds a spec of the Search or Select kind from a ComponentScope2
 * template, then hands it to render or selectButton along with the template's scale and settings.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextValue

/**
 * The template's own tag is passed separately from the scope used to build the spec.
 */
fun ComponentScope.addSearchField(placeholder: String, tooltip: String, value: String, template: ComponentScope2, scope: String?, state: SearchState, enabled: TextValue<Boolean>, width: Int, height: Int, bounds: BoundsBuilder.() -> Unit): Unit = render(placeholder, tooltip, value, state, enabled, template.createSpec(scope, ComponentKind.Search), template.tag, width, height, template.scale, template.settings, configure = bounds)

fun ComponentScope.addSelectField(optionLabel: String, select: SelectComponent, template: ComponentScope2, tag: String?, bounds: BoundsBuilder.() -> Unit): Unit = selectButton(optionLabel, select, template.createSpec(tag, ComponentKind.Select), template.scale, template.settings, bounds)
