/*
 * Types the profile screen's models hold: an error
 * record (ProfileState.error, SectionConfig3.style, ComponentConfig5.sectionStyle), a section's
 * entries (SectionConfig3.entries) and the profile's items (ProfileState.items). The models only
 * hold them, so they have no members.
 */
package gg.telvavio.ui.components

/** An error record a profile model may hold; the models only hold it. */
class ErrorInfo

/** One entry of a SectionConfig3; the section only holds them. */
class SectionEntry

/** One of a profile's items (ProfileState.items); the state only holds them. */
class Item4
