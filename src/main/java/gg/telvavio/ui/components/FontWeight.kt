/*
 * Lists font weights from Regular to Bold, plus Chrome.
 */
package gg.telvavio.ui.components

enum class FontWeight { Regular, Medium, SemiBold, Bold, Chrome }
