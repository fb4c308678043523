/*
 * Enumerates thirteen fixed section kinds whose ordinals follow declaration order.
 */
package gg.telvavio.ui.components

enum class GiveawaySection { Callout, Hero, Wins, Steps, PrizeGrid, Prizes, Winners, Ready, Claimed, PrizesEmpty, NoGiveaway, Past, Empty }
