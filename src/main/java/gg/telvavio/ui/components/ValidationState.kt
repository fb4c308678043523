/*
 * Declares three validation states; their order sets ordinals Zero 0, Valid 1, Invalid 2.
 */
package gg.telvavio.ui.components

enum class ValidationState {
    Zero,
    Valid,
    Invalid,
    ;
}
