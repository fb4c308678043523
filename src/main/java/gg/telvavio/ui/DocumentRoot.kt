/*
 * Pairs a document id with its root attribute, and construction throws if the id fails
 * PathValidator.
 */
package gg.telvavio.ui

data class DocumentRoot(
    val id: String,
    val root: Attribute,
) {
    init {
        PathValidator.requireValid(id, "document id")
    }

}
