/*
 * Lists font family and icon pack identifiers as lowercase hyphenated strings in read-only sets,
 * so a lookup matches only the exact string.
 */
package gg.telvavio.ui.theme

object FontCatalog {
    val fontFamilies: Set<String> = setOf(
        "inter",
        "geist",
        "nunito",
        "poppins",
        "lexend",
        "baloo-2",
        "fredoka",
        "comic-neue",
        "unifraktur-maguntia",
        "cormorant-garamond",
        "cinzel",
        "orbitron",
        "audiowide",
        "space-grotesk",
        "monocraft",
        "minecraft",
        "minecraft-five",
        "pixelify-sans",
        "press-start-2p",
        "silkscreen",
        "atkinson-hyperlegible",
        "opendyslexic",
        "jetbrains-mono",
        "noto-sans",
    )

    /**
     * Because this set is private, only code inside FontCatalog can read the icon pack list, and
     * setOf keeps the declared order when it is iterated.
     */
    private val iconPacks: Set<String> = setOf(
        "dawn",
        "phosphor-bold",
        "phosphor-fill",
        "phosphor-duotone",
        "lucide",
        "tabler",
        "material-rounded",
        "pixelarticons",
        "classic",
        "fluent-emoji",
        "game-icons",
    )
}
