/*
 * Builds sized text labels. addLabel resolves a spec from a ComponentScope2 template and forwards
 * it, with the template's scale, to addSizedLabel. addSizedLabel copies the props with the label's
 * tag, kind and text, scales the size, sets font and color, and frames the label with the copied
 * props.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextValue

fun ComponentScope.addLabel(title: String, spec: LabelSpec, template: ComponentScope2, variant: String? = spec.tag, width: Int, height: Int, color: Int = 4, configure: BoundsBuilder.() -> Unit = { }): Unit = addSizedLabel(title, spec, template.createSpec(variant, spec.kind, spec.text), width, height, template.scale, color, configure)

fun ComponentScope.addSizedLabel(title: String, spec: LabelSpec, template: ComponentProps, width: Int, height: Int, scale: Float, color: Int, configure: BoundsBuilder.() -> Unit) {
    val scoped = copyAndSet(template, spec.tag, spec.kind, spec.text)
    label(title) {
        text(TextValue.literal(spec.text))
        bounds {
            // Width and height are given unscaled and converted through dim with the passed scale.
            width(width.dim(scale))
            height(height.dim(scale))
            configure()
        }
        style {
            fontSize(TextValue.literal(spec.font))
            color(color)
        }
        frame { applyTo(this, scoped, spec.kind) }
    }
}
