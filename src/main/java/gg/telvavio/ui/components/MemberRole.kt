/*
 * Three member roles, declared in order from Owner to Player.
 */
package gg.telvavio.ui.components

enum class MemberRole { Owner, Manager, Player }
