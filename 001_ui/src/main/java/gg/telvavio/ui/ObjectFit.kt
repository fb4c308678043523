/*
 * Names three fit modes, Stretch, Cover and Contain, as a closed set.
 */
package gg.telvavio.ui

enum class ObjectFit { Stretch, Cover, Contain }
