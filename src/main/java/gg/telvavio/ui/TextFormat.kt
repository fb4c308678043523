/*
 * Enumerates text formatting styles: headings, inline emphasis, code, spoilers, lists and quotes.
 */
package gg.telvavio.ui

enum class TextFormat {
    Heading1,
    Heading2,
    Heading3,
    Bold,
    Italic,
    Underline,
    Strikethrough,
    CodeBlock,
    Spoiler,
    BulletList,
    OrderedList,
    Quote,
}
