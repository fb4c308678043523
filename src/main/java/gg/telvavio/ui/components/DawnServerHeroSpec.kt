/*
 * The server hero's spec: the tint a ComponentSpec6 may carry and the first argument of the hero's
 * flag function (HeroFlagFunction). No file reads a member of it, so it is written without any.
 */
package gg.telvavio.ui.components

/**
 * Spec of the server hero. Written from its callers, which only pass it on; it has no members.
 */
class DawnServerHeroSpec
