/*
 * Card builders. Each derives a spec from a ComponentScope2 and delegates, passing the node's
 * scale: titled cards go to addHeaderText, framed cards to addFramedItem and stat cards to
 * addStatRow.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope

/**
 * Unlike the other builders, this spec is built from the theme alone, with no ComponentKind.
 */
fun ComponentScope.addTitledCard(label: String, hint: String, description: String, semantic: ComponentScope2, theme: String?): Unit = addHeaderText(this, label, hint, description, semantic.createSpec(theme), semantic.scale)

/**
 * By default the card is 1240 by 592 and its tag is its name. Its background comes from the
 * settings' frame, and its border is the palette color for the Shell role.
 */
fun ComponentScope.addCard(name: String, node: ComponentScope2, tag: String? = name, width: Int = 1240, height: Int = 592, background: Color = node.settings.frame.background, border: Color? = palette.color(ColorRole2.Shell, 0xFF303030L), configure: BoundsBuilder.() -> Unit = { }, after: ComponentScope.() -> Unit = { }): Unit = addFramedItem(this, name, node.createSpec(tag, ComponentKind.Card), width, height, node.scale, node.settings, background, border, configure, after)

fun ComponentScope.addCardWithContent(label: String, value: StatContent, container: ComponentScope2, node: String?, width: Int, height: Int): Unit = addStatRow(this, label, value, container.createSpec(node, ComponentKind.Card), width, height, container.scale)
