/*
 * Three detail tabs, each TabPanel naming exactly one of them.
 */
package gg.telvavio.ui.components

enum class DetailTab {
    Description,
    Versions,
    Gallery
}
