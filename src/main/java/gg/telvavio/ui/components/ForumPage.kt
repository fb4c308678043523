/*
 * Fixed set of five forum page kinds, declared in this order.
 */
package gg.telvavio.ui.components

enum class ForumPage {
    Dashboard,
    Category,
    List,
    Thread,
    Editor,
}
