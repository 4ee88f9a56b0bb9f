package com.draledex.module_presentation_base.extensions

object TextUtils {
    /**
     * True when the text is made of digits only, and not empty.
     */
    fun isDigits(text: String): Boolean = text.isNotEmpty() && text.all { it in '0'..'9' }
}
