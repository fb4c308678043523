/*
 * Three display modes that MembershipLayout chooses between when sizing membership details.
 */
package gg.telvavio.ui.components

enum class PanelMode {
    Details,
    ChangePlan,
    Cancellation,
}
