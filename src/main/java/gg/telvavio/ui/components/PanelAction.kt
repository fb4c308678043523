/*
 * Ten panel action constants; Purchase is the default action of Workspace.
 */
package gg.telvavio.ui.components

enum class PanelAction {
    Purchase,
    Management,
    ChangePlan,
    ScheduledChange,
    Cancellation,
    PaymentIssue,
    SignedOut,
    PermanentAccess,
    Unavailable,
    Loading,
}
