package gg.telvavio.ui.components

/**
 * The load phases a catalog state can be in.
 */
enum class LoadState3 {
    /**
     * This is the default for CatalogState.loadState.
     */
    Ready,
    Loading,
    Refreshing,
    Error
}
