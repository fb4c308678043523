/*
 * Two-value authentication state: signed out or ready.
 */
package gg.telvavio.ui.components

enum class AuthState { SignedOut, Ready }
