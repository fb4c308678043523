/*
 * Seven account state constants; their declaration order fixes each ordinal.
 */
package gg.telvavio.ui.components

enum class AccountStatus {
    SignedOut,
    Loading,
    Ready,
    PaymentIssue,
    PendingActivation,
    Unavailable,
    PermanentAccess,
}
