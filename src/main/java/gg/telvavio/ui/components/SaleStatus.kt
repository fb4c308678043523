/*
 * Fixed set of three sale states: Live, SoldOut and Ended.
 */
package gg.telvavio.ui.components

enum class SaleStatus { Live, SoldOut, Ended }
