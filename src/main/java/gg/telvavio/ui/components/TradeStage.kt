/*
 * Stages a trade can be in, including completion and error outcomes.
 */
package gg.telvavio.ui.components

enum class TradeStage {
    None,
    CosmeticPicker,
    GemEditor,
    Declined,
    ConfirmOffer,
    ExitTrade,
    Settling,
    Completed,
    Failed,
    RecoverableError
}
