package com.draledex.module_communication.jwPlayerDataProvider.domain.entities

/**
 * A media file the LMS gives for a resource, as its JSON answer names it. height is the video's
 * height in pixels (0 for a stream or an audio file).
 */
data class JwPlayerResource(val resourceId: String, val url: String, val posterUrl: String, val height: Int)
