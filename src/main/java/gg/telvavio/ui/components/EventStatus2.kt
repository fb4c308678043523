/*
 * Lifecycle stages of an event, plus Unavailable, carried by StatusInfo.status.
 */
package gg.telvavio.ui.components

enum class EventStatus2 {
    Scheduled,
    Active,
    Finalizing,
    Complete,
    Unavailable,
}
