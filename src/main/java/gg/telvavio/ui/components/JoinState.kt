/*
 * Three fixed join states, which BadgeConfig2 takes as its kind.
 */
package gg.telvavio.ui.components

enum class JoinState { Join, NotifyMe, Playing }
