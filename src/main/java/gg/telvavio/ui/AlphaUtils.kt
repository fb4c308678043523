/*
 * The signature of a layout node: its start key, its child count and an order-sensitive hash of
 * the children's tags. Two nodes with equal signatures have the same children in the same order.
 */
package gg.telvavio.ui

/** Structural signature of a layout node, compared by value. */
data class AlphaUtils(val key: String, val count: Int, val hash: Int)
