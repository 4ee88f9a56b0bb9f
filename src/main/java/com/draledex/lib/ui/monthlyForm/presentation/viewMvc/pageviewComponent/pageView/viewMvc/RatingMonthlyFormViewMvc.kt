/*
 * Wraps a title and a RatingBar. setTitle and setRating fill the page in, and while listeners are
 * registered, every change of the bar is reported to them as a whole star count, whether the user
 * made it or setRating did.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.viewMvc

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import com.draledex.module_presentation_base.components.pageViewComponent.PageViewMvc
import com.draledex.module_presentation_base.viewMvc.BaseObservableViewMvc
import com.studilib.R

/**
 * A rating page: a question and five stars. The index reported is the number of stars, 0 for none.
 */
class RatingMonthlyFormViewMvc(
    inflater: LayoutInflater,
    container: ViewGroup
) : BaseObservableViewMvc<RatingMonthlyFormViewMvc.Listener>(),
    PageViewMvc<RatingMonthlyFormViewMvc.Listener> {

    interface Listener {
        fun onRatingSelected(index: Int)
    }

    private val ratingBar: RatingBar

    init {
        rootView = inflater.inflate(R.layout.monthlyform_rating, container, false)
        ratingBar = findViewById(R.id.mf_rating_bar) as RatingBar
    }

    fun setTitle(title: String) { (findViewById(R.id.mf_rating_title_tv) as TextView).text = title }

    // While registered, listeners receive a rating set here as a change.
    fun setRating(index: Int) { ratingBar.rating = index.toFloat() }

    override fun registerToObservables() {
        super.registerToObservables()
        // rating.toInt() drops any fraction, so 3.5 stars would report 3.
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            listeners.forEach { it.onRatingSelected(rating.toInt()) }
        }
    }

    override fun unregisterFromObservables() {
        super.unregisterFromObservables()
        // Once the listener is cleared, setRating changes the stars without reporting anything.
        ratingBar.onRatingBarChangeListener = null
    }
}
