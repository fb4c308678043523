/*
 * The two game editions a profile library splits its profiles and shared packs by.
 */
package gg.telvavio.ui.components

/** A game edition: Java, or Bedrock (profiles and shared cards whose category or badge is "bedrock"). */
enum class Edition { Java, Bedrock }
