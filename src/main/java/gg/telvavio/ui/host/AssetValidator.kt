/*
 * Holds the handle and path checks shared by the model constructors and the parser; failures throw
 * DawnUiKitManifestParseException.
 */
package gg.telvavio.ui.host

internal object AssetValidator {
    /**
     * Handles start with a letter, then letters, digits, underscore, dot or hyphen: normal-base
     * passes, while 1up fails.
     */
    private val HANDLE_PATTERN = Regex("""^[A-Za-z][A-Za-z0-9_.-]*$""")

    fun checkPath(path: String) {
        requireValidPath(path)
    }

    fun checkHandle(handle: String, label: String): String =
        requireValidHandle(handle, label)


    private fun requireValidHandle(
        handle: String,
        label: String,
    ): String {
        if (!HANDLE_PATTERN.matches(handle)) {
            throw DawnUiKitManifestParseException("Invalid DawnUI UI kit $label: $handle")
        }

        return handle
    }

    private fun requireValidPath(path: String) {
        // Accepts only relative forward-slash paths: icons/ok.png passes, while ./ok.png,
        // a//b.png, a/ and ../x.png are rejected.
        val invalid =
            path.isBlank() ||
                    path.contains("://") ||
                    path.contains("\\") ||
                    path.startsWith("/") ||
                    path.startsWith(".") ||
                    path.split('/').any { segment -> segment == ".." || segment.isBlank() }

        if (invalid) {
            throw DawnUiKitManifestParseException(
                "UI kit asset paths must be relative manifest paths: $path.",
            )
        }
    }
}
