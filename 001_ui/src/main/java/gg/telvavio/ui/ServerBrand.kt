/*
 * Two server brand constants, with no behavior attached to either here.
 */
package gg.telvavio.ui

enum class ServerBrand { Dawn, Mcpvp }
