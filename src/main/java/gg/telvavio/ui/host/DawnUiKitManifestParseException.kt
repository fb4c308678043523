package gg.telvavio.ui.host

/** Thrown when a DawnUI UI kit manifest is malformed or uses unsupported data. */
class DawnUiKitManifestParseException(
    message: String,
    cause: Throwable? = null,
) : IllegalArgumentException(message, cause)
