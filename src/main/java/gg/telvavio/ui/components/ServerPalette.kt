/*
 * Maps a server name to a display colour and holds named shared colour constants. The name is
 * normalised into a lookup key and checked against a fixed table. A name not in the table is
 * hashed onto a short fallback list. String hash codes are deterministic, so each name always gets
 * the same colour.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

object ServerPalette {
    /**
     * Holds the same value as crimson and the table's pvp entry, so changing one of them leaves
     * the others as they are.
     */
    val pvpRed        = Color(0xFFF97316)

    // Neutrals
    val charcoal      = Color(0xFF171717)
    val graphite      = Color(0xFF1F1F1F)
    val slate         = Color(0xFF262626)
    val ash           = Color(0xFF404040)
    val ink           = Color(0xFF151515)
    val obsidian      = Color(0xFF101010)

    val pearl         = Color(0xFFFAFAFA)
    val mist          = Color(0xFFD4D4D4)
    val pewter        = Color(0xFFA3A3A3)
    val stone         = Color(0xFF737373)

    val crimson       = Color(0xFFF97316)
    val amberOrange   = Color(0xFFFFA43A)
    val steel         = Color(0xFF6B3412)

    val teal          = Color(0xFF61B946)
    val sand          = Color(0xFF9DFF7A)
    val dust          = Color(0xFF8BF06E)
    val practicePink  = Color(0xFFF0786A)

    val denim         = Color(0xFF2F8F2A)
    val ocean         = Color(0xFF59D64A)

    private val cream     = Color(0xFFFFF1A8)
    private val peach     = Color(0xFFFFB020)
    private val coral     = Color(0xFFFF4D1A)
    val sunflower  = Color(0xFFFFD84A)
    val tangerine  = Color(0xFFFF8A1F)
    val ember      = Color(0xFFFF3D2E)
    val salmon     = Color(0xFFFF5D9E)
    val butter     = Color(0xFFFFB347)

    /**
     * Keys must already be in normalised form, lowercase letters and digits only, because
     * colorForServer looks up the normalised key; a key written with a capital, space or hyphen
     * would never match.
     */
    private val colorsByServer = mapOf(
        "smp"       to Color(0xFF61B946),
        "economy"   to Color(0xFFFFC43A),
        "pvp"       to Color(0xFFF97316),
        "minigames" to Color(0xFFFF6FC1),
        "skyblock"  to Color(0xFF50B4FF),
        "bedwars"   to Color(0xFF4F8FF7),
        "practice"  to Color(0xFFF0786A),
        "lifesteal" to Color(0xFFFF4D4D),
        "rpg"       to Color(0xFF50C8A0),
        "mmo"       to Color(0xFF8E5BD6),
        "skywars"   to Color(0xFF78C8FF),
        "prison"    to Color(0xFFB48CFF),
        "parkour"   to Color(0xFFFF965A),
        "pixelmon"  to Color(0xFFFFD64A),
        "factions"  to Color(0xFFC88C5A),
        "anarchy"   to Color(0xFFBEBEBE),
        "survival"  to Color(0xFF78D26E),
        "hardcore"  to Color(0xFFE0524A),
        "creative"  to Color(0xFF5AD2E6),
        "towny"     to Color(0xFFD2B45A),
        "earth"     to Color(0xFF4FB0A0),
        "oneblock"  to Color(0xFF9AD25A),
        "modded"    to Color(0xFFA08CFF),
        "roleplay"  to Color(0xFFE68CC8),
        "kitpvp"    to Color(0xFFFF8A4A),
        "uhc"       to Color(0xFFFFB45A),
        "duels"     to Color(0xFFFF7070),
        "hcf"       to Color(0xFFE6735A),
        "gens"      to Color(0xFF6EC8FF),
        "boxpvp"    to Color(0xFFFF9A6E),
        "cracked"   to Color(0xFFA3A3A3),
        "vanilla"   to Color(0xFF8CC864),
        "crossplay" to Color(0xFF64B4E6),
    )

    /**
     * Nine colours, several repeating table values, so an unlisted name may share its colour with
     * a listed server.
     */
    private val fallbackPalette = listOf(
        Color(0xFF61B946), Color(0xFFFFC43A), Color(0xFFF97316), Color(0xFFFF6FC1), Color(0xFF50B4FF),
        Color(0xFF8E5BD6), Color(0xFF50C8A0), Color(0xFFB48CFF), Color(0xFFFF965A),
    )

    fun colorForServer(name: String): Color {
        // Lowercasing and dropping every non-letter, non-digit character makes "Sky Block!" and
        // "skyblock" the same key, so both hit the table entry.
        val key = name.lowercase().filter { it.isLetterOrDigit() }
        // Masking with 0x7fff_ffff clears the sign bit, so a negative hashCode cannot give a
        // negative index; the remainder modulo 9 is always 0 to 8, keeping the palette index in
        // bounds.
        return colorsByServer[key] ?: fallbackPalette[
            (key.hashCode().and(0x7fff_ffff)) % fallbackPalette.size
        ]
    }
}
