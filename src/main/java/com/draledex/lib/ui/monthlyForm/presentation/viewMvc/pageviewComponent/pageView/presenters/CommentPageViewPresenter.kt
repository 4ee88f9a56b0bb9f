/*
 * Binds the comment page to the comment held in the shared answers. onBind shows the stored text,
 * and each edit writes back into the form, updates the counter and the warning, and is passed on
 * to the page component when it implements CommentPageEvents.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.CommentPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.viewMvc.CommentMonthlyFormViewMvc
import com.studilib.R

/**
 * A free comment, optional, up to MAX_LENGTH characters: the count is shown, and a warning once the
 * limit is reached.
 */
class CommentPageViewPresenter : BasePageViewPresenter<CommentMonthlyFormViewMvc>(), CommentPageEvents {

    companion object {
        /**
         * The same value caps the input and is the warning's threshold, so the warning shows only
         * once the field is full: 500 characters show "500/500" and the warning.
         */
        private const val MAX_LENGTH = 500
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup) =
        CommentMonthlyFormViewMvc(inflater, container).apply {
            initialize()
            val context = container.context
            setTitle(context.getString(R.string.mf_comment_title))
            setSubtitle(context.getString(R.string.mf_comment_subtitle))
            setCommentHint(context.getString(R.string.mf_comment_hint))
            setWarningMessage(context.getString(R.string.mf_comment_warning, MAX_LENGTH))
            setCommentMaxLength(MAX_LENGTH)
        }

    override fun onBind() {
        val text = form.comment.text
        // The listener is registered before setComment, so the stored comment goes through
        // onCommentChanged, and the component hears of it as if it were typed.
        view.registerListener(this)
        view.setComment(text)
    }

    override fun destroyView() {
        super.destroyView()
        view.release()
        view.destroy()
    }

    override fun onCommentChanged(text: String) {
        form.comment.text = text
        // For example, a 120-character text shows "120/500".
        view.setSizeLimitText("${text.length}/$MAX_LENGTH")
        view.showWarningSizeLimit(text.length >= MAX_LENGTH)
        (events as? CommentPageEvents)?.onCommentChanged(text)
    }
}
