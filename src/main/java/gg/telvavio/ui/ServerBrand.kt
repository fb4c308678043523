/*
 * Two server brand constants, with no behavior attached to either here.
 */
package gg.telvavio.ui

enum class ServerBrand { Dawn, Mcpvp }

/** The brand under the name the tab section passes it as. */
typealias Brand = ServerBrand
