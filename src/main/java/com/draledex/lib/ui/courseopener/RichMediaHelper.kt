/*
 * Decides whether a Resource is rich media by reading the mType of each entry in its document
 * list, and pulls entries of a given type out of that list. A resource counts as rich media only
 * when it has at least three documents and both a "chapitre" and a "diaporama" entry with a
 * non-empty download URL. The getters return those URLs, or the "jwplayer" document.
 */
package com.draledex.lib.ui.courseopener

import com.draledex.lib.data.provider.Resource
import com.draledex.lib.data.provider.downloadableDocument.DownloadableDocument
import com.draledex.module_presentation_base.extensions.TAG

object RichMediaHelper {
    fun isRichMedia(res: Resource): Boolean {
        // Lists with fewer than three documents are rejected before the scan, even if both
        // required types are present.
        if(res.mDocumentsList.size < 3) return false

        var chapterUrl: String? = null
        var diaporamaUrl: String? = null

        // Later entries of the same type overwrite earlier ones, so the check tests the last
        // chapitre and the last diaporama URL.
        res.mDocumentsList.forEach { dd ->
            when(dd.mType) {
                "chapitre" -> chapterUrl = dd.mDownloadUrl
                "diaporama" -> diaporamaUrl = dd.mDownloadUrl
            }
        }

        return !diaporamaUrl.isNullOrEmpty() && !chapterUrl.isNullOrEmpty()
    }

    fun getChapterUrl(res: Resource): String {
        // Unlike isRichMedia, this returns the first matching entry's URL, or an empty string when
        // no entry matches.
        res.mDocumentsList.forEach { dd ->
            when(dd.mType) {
                "chapitre" -> return dd.mDownloadUrl
            }
        }

        return ""
    }

    fun getDiaporamaUrl(res: Resource): String {
        res.mDocumentsList.forEach { dd ->
            when(dd.mType) {
                "diaporama" -> return dd.mDownloadUrl
            }
        }

        return ""
    }

    /**
     * isRichMedia does not check for a "jwplayer" entry, so a resource it accepts can still make
     * this method throw a RuntimeException.
     */
    fun getDownloadableDoc(res: Resource): DownloadableDocument {
        res.mDocumentsList.forEach { dd ->
            when(dd.mType) {
                "jwplayer" -> return dd
            }
        }

        throw RuntimeException("${TAG(this)} - getDownloadableDoc(): Returned NULL! RICHMEDIA MUST have DownloadableDoc NON NULL")
    }
}
