/*
 * Types that models hold: a notification's steps
 * (NotificationModel.steps) and a tree row's header and entries (TreeNode). The models only hold
 * them, so they have no members.
 */
package gg.telvavio.ui.components

/** One step a notification lists; NotificationModel only holds them. */
class Step

/** A tree row's header or one of its entries; TreeNode only holds them. */
class TreeItem
