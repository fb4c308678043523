/*
 * Six side and corner placements, each paired with a camelCase string key.
 */
package gg.telvavio.ui.components

enum class Placement(val key: String) {
    Left("left"),
    Right("right"),
    TopLeft("topLeft"),
    TopRight("topRight"),
    BottomLeft("bottomLeft"),
    BottomRight("bottomRight"),
}
