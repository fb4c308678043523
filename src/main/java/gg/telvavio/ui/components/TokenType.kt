/*
 * Lists the categories a Token can be tagged with, such as Keyword or Comment.
 */
package gg.telvavio.ui.components

enum class TokenType {
    Keyword,
    Str,
    Number,
    Comment,
    Type,
    Attribute,
    Meta
}
