/*
 * Shows the closing page and hands the component's events straight to the view as its listener, so
 * Done reaches the page component without passing through this presenter.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.ConclusionPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.viewMvc.ConclusionMonthlyFormViewMvc

/**
 * The last page: its Done button goes straight to the component.
 */
class ConclusionPageViewPresenter : BasePageViewPresenter<ConclusionMonthlyFormViewMvc>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup) =
        ConclusionMonthlyFormViewMvc(inflater, container).apply { initialize() }

    /**
     * If the events are not ConclusionPageEvents, no listener is registered and the page's buttons
     * report nothing.
     */
    override fun onBind() {
        (events as? ConclusionPageEvents)?.let { view.registerListener(it) }
    }

    override fun destroyView() {
        super.destroyView()
        view.release()
        view.destroy()
    }
}
