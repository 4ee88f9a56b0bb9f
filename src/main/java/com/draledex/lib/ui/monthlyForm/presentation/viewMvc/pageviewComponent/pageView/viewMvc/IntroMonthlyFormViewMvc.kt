/*
 * Inflates the intro layout and offers no controls or setters. It implements PageViewMvc so the
 * pager can hold it like any other page.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.viewMvc

import android.view.LayoutInflater
import android.view.ViewGroup

import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.IntroPageEvents
import com.draledex.module_presentation_base.components.pageViewComponent.PageViewMvc
import com.draledex.module_presentation_base.viewMvc.BaseObservableViewMvc
import com.studilib.R

/**
 * The first page: what the form is about. Nothing to answer on it.
 */
class IntroMonthlyFormViewMvc(
    inflater: LayoutInflater,
    container: ViewGroup
) : BaseObservableViewMvc<IntroPageEvents>(),
    PageViewMvc<IntroPageEvents> {

    init {
        // The layout is not attached to the container here; the caller adds the root view it gets
        // back.
        rootView = inflater.inflate(R.layout.monthlyform_intro, container, false)
    }
}
