/*
 * Lists three reward kinds; TabHeader tags each tab with one.
 */
package gg.telvavio.ui.components

enum class RewardKind {
    Cosmetics,
    Rewards,
    MyRewards
}
