/*
 * The theme in use, as the theme package's callers read it: the selection the shell makes when it
 * is built with a theme (ShellTheme), whose active Background is `Theme.current()`; its theme
 * document is the `root()` that a skin (`Node`, built by `NodeFactory.create`) is resolved from.
 */
package gg.telvavio.ui.theme

/** The selection of the theme in use; the Dawn preset until the shell selects another. */
object CurrentTheme : SelectionState()

/** A selected theme (name, theme document, preview flag), as ThemeDefaults reads the one in use. */
typealias Theme = Background

/** The resolved skin of a theme document (ThemeDefaults' cached default node). */
typealias Node = Skin

/** The factory that resolves a theme document into its skin. */
typealias NodeFactory = LayoutFactory
