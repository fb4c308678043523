/*
 * Pairs a content hash with its asset kind; None has an empty hash and the Image kind.
 */
package gg.telvavio.ui.theme

data class AssetRef(val hash: String, val type: AssetType) {
    companion object {
        val None = AssetRef("", AssetType.Image)
        private val hashPattern = Regex("[0-9a-f]{64}")
        /**
         * Matches the whole string, so the hash must be exactly 64 lowercase hex digits; uppercase
         * or padded input fails.
         */
        fun isValidSha256(hash: String): Boolean = hashPattern.matches(hash)
    }

    val isEmpty: Boolean get() = hash.isEmpty()
}
