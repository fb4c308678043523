/*
 * Three media kinds a preview can hold: image, video or file.
 */
package gg.telvavio.ui.components

enum class MediaType { Image, Video, File }
