/*
 * Lists the five statuses an item can carry, in fixed declaration order.
 */
package gg.telvavio.ui.components

enum class ItemStatus {
        Type,
        Retired,
        Limited,
        Added,
        Requested,
}
