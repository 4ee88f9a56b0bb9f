/*
 * Feeds the pager one view for each entry of the page list given to setPages. It creates a
 * presenter for a page when the pager instantiates it and destroys that presenter when the pager
 * drops the page. All presenters share the same answers LiveData and the same events receiver.
 * Until setPages runs, the count is zero, so the pager builds nothing.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.PagerAdapter
import com.draledex.lib.ui.monthlyForm.presentation.entities.UserMonthlyForm
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.MonthlyFormPage.MonthlyFormPageTypes
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.MonthlyFormPageEvents
import com.draledex.module_presentation_base.components.pageViewComponent.PageViewPresenter
import com.draledex.module_presentation_base.components.pageViewComponent.PageViewPresenterFactory
import com.draledex.module_presentation_base.livedata.Data

/**
 * One page per page type, each run by the presenter the factory makes for its type over the user's
 * answers. The tab of a page is titled with its position.
 */
class MonthlyFormViewPagerAdapter(
    private val presenterFactory: PageViewPresenterFactory<MutableLiveData<Data<UserMonthlyForm>>, MonthlyFormPageEvents>,
    private val userMonthlyForm: MutableLiveData<Data<UserMonthlyForm>>
) : PagerAdapter() {

    private var mPages: List<MonthlyFormPageTypes> = emptyList()
    /**
     * instantiateItem reads this, and it can't run before setPages, because the count is zero
     * until then.
     */
    private lateinit var mPageEvents: MonthlyFormPageEvents
    /**
     * Presenters are keyed by position, since the pager creates and destroys its items by
     * position.
     */
    private val mPresenters = SparseArray<PageViewPresenter<MutableLiveData<Data<UserMonthlyForm>>, MonthlyFormPageEvents>>()

    fun setPages(pages: List<MonthlyFormPageTypes>, pageEvents: MonthlyFormPageEvents) {
        mPages = pages
        mPageEvents = pageEvents
        // This tells the pager the count has changed, so it rebuilds its items.
        notifyDataSetChanged()
    }

    override fun getCount() = mPages.size

    /**
     * Titles are 0-based positions, so the first page's tab reads "0".
     */
    override fun getPageTitle(position: Int): CharSequence = position.toString()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val presenter = presenterFactory.createPageViewPresenter(mPages[position].id)
        mPresenters.put(position, presenter)
        val view = presenter.createView(LayoutInflater.from(container.context), container, userMonthlyForm, mPageEvents)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The ?. call lets a position with no stored presenter pass.
        mPresenters[position]?.destroyView()
        mPresenters.remove(position)
        container.removeView(obj as View)
    }

    /**
     * Each item's key is its view, since instantiateItem returns the view itself.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj
}
