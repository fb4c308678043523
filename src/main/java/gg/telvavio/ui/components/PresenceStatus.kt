/*
 * Three presence states, declared in order Online, Busy, Offline.
 */
package gg.telvavio.ui.components

enum class PresenceStatus { Online, Busy, Offline }
