/*
 * One of the options a ComponentSpec6 lists. No file reads a member of it, so it is written
 * without any.
 */
package gg.telvavio.ui.components

/**
 * An option of a ComponentSpec6. Written from its only caller, which just holds a list of them.
 */
class Option3
