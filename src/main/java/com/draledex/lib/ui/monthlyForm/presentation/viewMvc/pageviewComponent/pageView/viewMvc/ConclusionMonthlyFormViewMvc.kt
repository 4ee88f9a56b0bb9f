/*
 * Shows the closing page with a done button and an FAQ text. The FAQ text stays hidden until one
 * of the setFAQText overloads fills it in. Clicks on either view are forwarded to the
 * ConclusionPageEvents listeners only while registerToObservables is in effect.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.viewMvc

import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.ConclusionPageEvents
import com.draledex.module_presentation_base.components.pageViewComponent.PageViewMvc
import com.draledex.module_presentation_base.extensions.invisible
import com.draledex.module_presentation_base.viewMvc.BaseObservableViewMvc
import com.studilib.R
import kotlinx.android.synthetic.main.monthlyform_conclusion.view.*

class ConclusionMonthlyFormViewMvc(
    inflater: LayoutInflater,
    container: ViewGroup
) : BaseObservableViewMvc<ConclusionPageEvents>(),
    PageViewMvc<ConclusionPageEvents> {

    private val containerView : View by lazy {
        rootView
    }

    fun initialize() {
    }

    fun release() {
    }

    fun destroy() {
    }

    init {
        rootView = inflater.inflate(R.layout.monthlyform_conclusion, container, false)
        // The FAQ text starts invisible; setFAQText shows it with its text.
        containerView.mf_faq_textview.invisible()
    }

    // Both overloads set the text and make the view visible. The Spanned version keeps the span
    // styling of its argument.
    fun setFAQText(text: Spanned) { containerView.mf_faq_textview.text = text; containerView.mf_faq_textview.visibility = View.VISIBLE }
    fun setFAQText(text: String) { containerView.mf_faq_textview.text = text; containerView.mf_faq_textview.visibility = View.VISIBLE }

    override fun registerToObservables() {
        super.registerToObservables()
        // Every registered listener gets onCloseClicked on each tap.
        containerView.mf_done_button.setOnClickListener {
            listeners.forEach { it.onCloseClicked() }
        }
        containerView.mf_faq_textview.setOnClickListener {
            listeners.forEach { it.onFAQClicked() }
        }
    }

    // Removing both click listeners makes the page stop reporting taps until it is registered
    // again.
    override fun unregisterFromObservables() {
        super.unregisterFromObservables()
        containerView.mf_done_button.setOnClickListener(null)
        containerView.mf_faq_textview.setOnClickListener(null)
    }

}
