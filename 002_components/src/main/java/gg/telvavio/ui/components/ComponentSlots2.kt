/*
 * The extra slots a search field's style carries. The settings sidebar's search field builds it
 * with its defaults and reads none of its members.
 */
package gg.telvavio.ui.components

/** A search field's extra style slots. */
class ComponentSlots2
