/*
 * Holds a command id, checked by PathValidator in init whenever a Command is built or copied,
 * together with a map of runtime values.
 */
package gg.telvavio.ui

/** A runtime command: a validated id with its payload of runtime values. */
public data class Command(
    val id: String,
    val payload: Map<String, RuntimeValue> = emptyMap(),
) {
    init { PathValidator.requireValid(id, "command id") }
}
