/*
 * The optional extra a Tile carries. No file reads a member of it, so it holds none.
 */
package gg.telvavio.ui.components

/**
 * A tile's optional extra ([Tile.extra]); Tile only holds it.
 */
class TileExtra
