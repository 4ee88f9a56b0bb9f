/*
 * Shows a comment page: a title, a subtitle, an editable comment with an optional length cap, a
 * size-limit label and a warning label. Every edit is reported to the CommentPageEvents listeners
 * as the whole current text, through a TextWatcher that is attached only while registered. Whether
 * the two labels are shown is decided by the caller through the show methods and is not worked out
 * here from the text. release hides the soft keyboard if the comment field has focus.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.viewMvc

import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.CommentPageEvents
import com.draledex.module_presentation_base.components.pageViewComponent.PageViewMvc
import com.draledex.module_presentation_base.extensions.KeyboardHelper
import com.draledex.module_presentation_base.extensions.runOnUiThread
import com.draledex.module_presentation_base.extensions.visibleOrInvisible
import com.draledex.module_presentation_base.viewMvc.BaseObservableViewMvc
import com.studilib.R
import kotlinx.android.synthetic.main.monthlyform_comments.view.*

class CommentMonthlyFormViewMvc(
    inflater: LayoutInflater,
    container: ViewGroup
) : BaseObservableViewMvc<CommentPageEvents>(),
    PageViewMvc<CommentPageEvents> {

    // Resolved on first access and then cached, so it must not be read before init assigns
    // rootView.
    private val containerView : View by lazy {
        rootView
    }

    fun initialize() {}
    fun release() {
        closeKeyboard()
    }
    fun destroy() {}

    init {
        rootView = inflater.inflate(R.layout.monthlyform_comments, container, false)
    }

    fun setTitle(title: String) { containerView.mf_comment_title_tv.text = title }
    fun setSubtitle(subtitle: String) { containerView.mf_comment_coaching_title_tv.text = subtitle }
    // When the watcher is attached, setText triggers it, so listeners receive the set comment back
    // through onCommentChanged.
    fun setComment(comment: String) { containerView.mf_comment_editText.setText(comment) }

    // Adds to the existing filters instead of replacing them. Calling with 200 and then 500 keeps
    // both, and the text stays capped at 200.
    fun setCommentMaxLength(maxLength: Int) {
        containerView.mf_comment_editText.filters = containerView.mf_comment_editText.filters + InputFilter.LengthFilter(
            maxLength
        )
    }

    fun setCommentHint(text: String) {
        containerView.mf_comment_editText.hint = text
    }

    fun showWarningSizeLimit(show: Boolean) {
        containerView.mf_comment_warning_message_tv.visibleOrInvisible(
            show = show,
            animate = true
        )
    }

    fun setWarningMessage(message: String) {
        containerView.mf_comment_warning_message_tv.text = message
    }

    fun setSizeLimitText(text: String) {
        containerView.mf_comment_size_limit_tv.text = text
    }

    fun showSizeLimitText(show: Boolean) {
        containerView.mf_comment_size_limit_tv.visibleOrInvisible(
            show = show,
            animate = true
        )
    }


    // Works only when the field has focus. The hide call is run through runOnUiThread.
    private fun closeKeyboard() {
        if (containerView.mf_comment_editText.hasFocus()) {
            runOnUiThread {
                KeyboardHelper.hideKeyboard(containerView.mf_comment_editText)
            }
        }
    }

    override fun registerToObservables() {
        super.registerToObservables()
        containerView.mf_comment_editText.addTextChangedListener(textWatcher)
    }

    override fun unregisterFromObservables() {
        super.unregisterFromObservables()
        containerView.mf_comment_editText.removeTextChangedListener(textWatcher)
    }

    private val textWatcher = object : TextWatcher {
        // A null Editable is skipped. Otherwise listeners get the full text, including an empty
        // string after everything is deleted.
        override fun afterTextChanged(s: Editable?) {
            s?.let {
                listeners.forEach { events ->
                    events.onCommentChanged(it.toString())
                }
            }

        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        // Empty text is set in italic, so the hint shows italic, and the normal style comes back
        // once a character is typed.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            s?.let {
                if (it.isEmpty()) {
                    containerView.mf_comment_editText.setTypeface(null, Typeface.ITALIC)
                } else {
                    containerView.mf_comment_editText.setTypeface(null, Typeface.NORMAL)
                }
            }
        }
    }

}
