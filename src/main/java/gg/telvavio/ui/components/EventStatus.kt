/*
 * Lists the three states an event can be in.
 */
package gg.telvavio.ui.components

enum class EventStatus {
    Scheduled,
    Live,
    Ended,
}
