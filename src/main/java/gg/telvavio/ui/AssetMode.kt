/*
 * Mode enum with two values and no behavior.
 */
package gg.telvavio.ui

enum class AssetMode { Asset, Flat }
