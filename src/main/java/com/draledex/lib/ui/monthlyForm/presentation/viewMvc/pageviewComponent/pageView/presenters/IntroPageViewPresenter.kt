/*
 * Shows the intro page. It only inflates the view: it binds no answers and registers no listener.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.viewMvc.IntroMonthlyFormViewMvc

class IntroPageViewPresenter : BasePageViewPresenter<IntroMonthlyFormViewMvc>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup) = IntroMonthlyFormViewMvc(inflater, container)
}
