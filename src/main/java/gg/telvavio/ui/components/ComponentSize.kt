/*
 * Three sizes whose height and font scale both grow from Small to Large.
 */
package gg.telvavio.ui.components

enum class ComponentSize(val key: String, val height: Int, val fontScale: Float) {
    Small("small", 26, 0.90f),
    Medium("medium", 32, 1.00f),
    Large("large", 40, 1.15f),
}
