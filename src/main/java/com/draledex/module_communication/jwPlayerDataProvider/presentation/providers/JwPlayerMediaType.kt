package com.draledex.module_communication.jwPlayerDataProvider.presentation.providers

/**
 * What a JwPlayer document holds: a stream to play online, or a downloaded audio or video file.
 */
enum class JwPlayerMediaType {
    STREAM,
    AUDIO,
    VIDEO
}
