/*
 * Writes pointer and modifier-key data into a command's payload under runtime.pointer keys and
 * reads the modifier flags back. Maps are joined with +, so a new entry replaces any existing one
 * with the same key. Each call returns a new Command through copy and leaves the original as it
 * was.
 */
package gg.telvavio.ui

/** Adds the pointer position and button, and the target node when given, as payload fields. */
public fun Command.withPointer(x: Float, y: Float, button: ButtonEmphasis, node: String? = null): Command =
    copy(payload = payload + mapOf(
        "runtime.pointer.x" to FacetValue.DoubleValue(x.toDouble()),
        "runtime.pointer.y" to FacetValue.DoubleValue(y.toDouble()),
        "runtime.pointer.button" to FacetValue.StringValue(button.name.lowercase()),
    ) + (node?.let { mapOf("runtime.pointer.node" to FacetValue.StringValue(it)) } ?: emptyMap()))

/** Tag command with modifier-key state. */
public fun withModifiers(command: Command, shift: Boolean, ctrl: Boolean): Command =
    if (!shift && !ctrl) command
    else command.copy(payload = command.payload +
        (if (shift) mapOf("runtime.pointer.shift" to FacetValue.BooleanValue(true)) else emptyMap()) +
        (if (ctrl) mapOf("runtime.pointer.ctrl" to FacetValue.BooleanValue(true)) else emptyMap()))

/** Read back modifier state from a dispatched command. */
public fun isShiftDown(command: Command): Boolean = (command.payload["runtime.pointer.shift"] as? FacetValue.BooleanValue)?.value ?: false
/**
 * Modifiers are only ever written as true, so an absent key or a value that is not a boolean reads
 * as false.
 */
public fun isCtrlDown(command: Command): Boolean = (command.payload["runtime.pointer.ctrl"] as? FacetValue.BooleanValue)?.value ?: false
