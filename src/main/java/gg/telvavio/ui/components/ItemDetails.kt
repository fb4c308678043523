/*
 * The details slot of a ShopItem. No caller reads a field of it, so it holds none; every
 * ShopItem built without details gets a fresh empty one.
 */
package gg.telvavio.ui.components

/**
 * Extra details of one shop entry, empty until a caller needs a field.
 */
class ItemDetails
