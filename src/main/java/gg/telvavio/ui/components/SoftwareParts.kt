/*
 * The item and details types a ComponentInfo (a software component's record) holds. No file reads a
 * member of either, so both are written with none.
 */
package gg.telvavio.ui.components

/** One item of a software component's record. */
class SoftwareItem

/** A software component's optional details. */
class SoftwareDetails
