package gg.telvavio.ui.components

/**
 * Phases from stopped through downloading and starting to started.
 */
enum class DownloadState { Stopped, Downloading, Starting, Started }
