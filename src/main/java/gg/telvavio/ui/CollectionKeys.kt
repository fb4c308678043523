/*
 * Builds a string key from a name with a fixed prefix.
 */
package gg.telvavio.ui

fun collectionKey(name: String): String =
    "store-collection-hero:$name"
