/*
 * Lists the four states a status notification can take.
 */
package gg.telvavio.ui.components

internal enum class StatusKind {
    Confirmation,
    Progress,
    Success,
    Error
}
