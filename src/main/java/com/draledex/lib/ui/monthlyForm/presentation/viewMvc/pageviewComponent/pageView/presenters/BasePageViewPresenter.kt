package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.draledex.lib.ui.monthlyForm.presentation.entities.UserMonthlyForm
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.MonthlyFormPageEvents
import com.draledex.module_presentation_base.components.pageViewComponent.PageViewPresenter
import com.draledex.module_presentation_base.livedata.Data
import com.draledex.module_presentation_base.viewMvc.BaseObservableViewMvc

/**
 * A page of the form over the user's answers. The answers are those the fetch LiveData holds: they
 * are changed in place, so they outlive the page's view and are the ones pushed at the end.
 */
abstract class BasePageViewPresenter<V : BaseObservableViewMvc<*>> :
    PageViewPresenter<MutableLiveData<Data<UserMonthlyForm>>, MonthlyFormPageEvents> {

    protected lateinit var view: V
    protected lateinit var events: MonthlyFormPageEvents
    private lateinit var data: MutableLiveData<Data<UserMonthlyForm>>

    protected val form: UserMonthlyForm get() = data.value!!.data!!

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup,
        data: MutableLiveData<Data<UserMonthlyForm>>,
        events: MonthlyFormPageEvents
    ): View {
        this.data = data
        this.events = events
        view = onCreateView(inflater, container)
        onBind()
        return view.rootView
    }

    override fun destroyView() {
        view.clearListeners()
    }

    protected abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup): V

    /** Registers to the view, then shows the answers on it, so the component hears of them too. */
    protected open fun onBind() {}
}
