/*
 * The quality choices; the remote source sends them by name.
 */
package com.draledex.module_communication.jwPlayerDataProvider.domain

object VideoUtils {
    enum class VideoQualityType { HD, SD }
}
