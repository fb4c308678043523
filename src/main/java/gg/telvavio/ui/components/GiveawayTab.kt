/*
 * Three tab choices; ordinal order is Live, Prizes, then Past.
 */
package gg.telvavio.ui.components

enum class GiveawayTab { Live, Prizes, Past }
