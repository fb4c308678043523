/*
 * What a ReadableColors.reporter hook hands back for an asset it was told about. The default hook
 * reports nothing and no caller reads the answer, so the type has no members.
 */
package gg.telvavio.ui

/** The answer of a [ReadableColors.reporter] hook; null from the hook means nothing to report. */
class AssetResult
