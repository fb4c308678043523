/*
 * Enumerates ten block kinds, from Heading to EmbedPlaceholder, as a closed set.
 */
package gg.telvavio.ui.components

enum class MarkdownBlockType {
    Heading,
    Paragraph,
    ListItem,
    CodeBlock,
    Link,
    Image,
    Divider,
    Table,
    DetailsSummary,
    EmbedPlaceholder
}
