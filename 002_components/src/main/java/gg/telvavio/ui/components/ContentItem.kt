/*
 * One block of a markdown text (a description's heading, paragraph, list item...). Written from
 * ColorPickerState, which only holds a list of them; the files that read its members are left out.
 */
package gg.telvavio.ui.components

/**
 * A markdown block ([ColorPickerState.tags]); it holds only what a file in the build reads of it, which is nothing.
 */
class ContentItem
