package gg.telvavio.ui

/**
 * Four step kinds; this declaration attaches no behaviour to them.
 */
enum class StepKind { In, Out, StepIn, StepOut }
