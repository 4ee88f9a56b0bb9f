/*
 * Origin of a Data's content; Data defaults to SD_UNKNOWN.
 */
package com.draledex.module_presentation_base.livedata

enum class SourceData {
    SD_REMOTE,
    SD_LOCAL,
    SD_UNKNOWN
}
