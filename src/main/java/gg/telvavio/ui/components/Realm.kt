/*
 * Two-valued realm; RealmChoice holds it as nullable, so none is possible.
 */
package gg.telvavio.ui.components

enum class Realm { Heaven, Hell }
