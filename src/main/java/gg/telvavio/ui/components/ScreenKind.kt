/*
 * Names the five screens; renderStage picks the header height and body renderer from it.
 */
package gg.telvavio.ui.components

enum class ScreenKind {
    Installed,
    Add,
    Detail,
    Updates,
    Creator,
}
