/*
 * Which launcher the client runs as (the Dawn launcher or the MCPVP one), the button tone of the
 * same name: Tone.Mcpvp is the MCPVP configuration, any other the launcher's own.
 */
package gg.telvavio.ui

/** The launcher configuration, [Tone] under the rail builder's name. */
typealias LauncherConfiguration = Tone
