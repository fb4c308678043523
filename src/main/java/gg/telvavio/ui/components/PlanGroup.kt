/*
 * Pairs an optional LaunchRequest header with its plan rows; visible only within this file.
 */
package gg.telvavio.ui.components

private data class PlanGroup(val header: LaunchRequest?, val rows: List<PlanRow>)
