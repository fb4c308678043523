/*
 * Lists the emotes a launcher card can show, with Easy as the fallback for cards that are not
 * highlighted.
 */
package gg.telvavio.ui.components

enum class EmoteType {
    Easy,
    Swagger,
    Radiant,
    Stride,
    Lean,
    Wave,
    WaveEmote,
    Clap,
    Point,
    Dance,
    Jump,
}
