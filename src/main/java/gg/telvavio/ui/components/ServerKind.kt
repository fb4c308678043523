/*
 * Fixed set of server kinds that DropdownOption uses as option icons.
 */
package gg.telvavio.ui.components

enum class ServerKind { Dawn, Mcpvp, New }
