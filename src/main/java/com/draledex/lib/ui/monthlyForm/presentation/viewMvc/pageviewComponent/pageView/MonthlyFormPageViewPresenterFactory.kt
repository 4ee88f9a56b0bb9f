/*
 * Builds a new page presenter for a page type id, so the pager can get the right presenter for
 * each kind of page. getTypeCount reports how many page types exist. createPageViewPresenter
 * compares the id against each enum constant's id in turn and creates a fresh instance every time,
 * with no caching. Every presenter is returned under one shared generic type, which fixes the data
 * as live monthly form data and the events as MonthlyFormPageEvents.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView

import androidx.lifecycle.MutableLiveData
import com.draledex.lib.ui.monthlyForm.presentation.entities.UserMonthlyForm
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.MonthlyFormPage
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters.CoachingPageViewPresenter
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters.CommentPageViewPresenter
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters.ConclusionPageViewPresenter
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters.IntroPageViewPresenter
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters.RatingAccompagnementPageViewPresenter
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters.RatingAccueilPageViewPresenter
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters.RatingContenuPageViewPresenter
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters.RatingFormateurPageViewPresenter
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters.RatingToolsPageViewPresenter
import com.draledex.module_presentation_base.components.pageViewComponent.PageViewPresenter
import com.draledex.module_presentation_base.components.pageViewComponent.PageViewPresenterFactory
import com.draledex.module_presentation_base.extensions.TAG
import com.draledex.module_presentation_base.livedata.Data

class MonthlyFormPageViewPresenterFactory :
    PageViewPresenterFactory<MutableLiveData<Data<UserMonthlyForm>>, MonthlyFormPageEvents> {

    override fun getTypeCount(): Int {
        // Counts every constant of the enum, not just the pages in a particular version's list.
        return MonthlyFormPage.MonthlyFormPageTypes.values().size
    }

    /**
     * Each branch yields a different presenter class, so the whole when result is cast to the
     * shared type. Generic arguments are erased at runtime, so only the PageViewPresenter class
     * itself is checked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createPageViewPresenter(pageTypeId: Int): PageViewPresenter<MutableLiveData<Data<UserMonthlyForm>>, MonthlyFormPageEvents> {
        return when {
            // Branches are tested from top to bottom and the first matching id wins, so two
            // constants that share an id would always produce the first presenter.
            pageTypeId == MonthlyFormPage.MonthlyFormPageTypes.MPT_INTRO.id -> {
                IntroPageViewPresenter()
            }
            pageTypeId == MonthlyFormPage.MonthlyFormPageTypes.MPT_RATING_ACCUEIL.id -> {
                RatingAccueilPageViewPresenter()
            }
            pageTypeId == MonthlyFormPage.MonthlyFormPageTypes.MPT_RATING_CONTENU.id -> {
                RatingContenuPageViewPresenter()
            }
            pageTypeId == MonthlyFormPage.MonthlyFormPageTypes.MPT_RATING_FORMATEUR.id -> {
                RatingFormateurPageViewPresenter()
            }
            pageTypeId == MonthlyFormPage.MonthlyFormPageTypes.MPT_RATING_TOOLS.id -> {
                RatingToolsPageViewPresenter()
            }
            pageTypeId == MonthlyFormPage.MonthlyFormPageTypes.MPT_RATING_ACCOMPAGNEMENT.id -> {
                RatingAccompagnementPageViewPresenter()
            }
            pageTypeId == MonthlyFormPage.MonthlyFormPageTypes.MPT_COACHING.id -> {
                CoachingPageViewPresenter()
            }
            pageTypeId == MonthlyFormPage.MonthlyFormPageTypes.MPT_COMMENT.id -> {
                CommentPageViewPresenter()
            }
            pageTypeId == MonthlyFormPage.MonthlyFormPageTypes.MPT_CONCLUSION.id -> {
                ConclusionPageViewPresenter()
            }
            else -> {
                // An id with no branch, such as -1, throws instead of returning null, so callers
                // must pass the id of one of the nine constants handled above.
                throw RuntimeException("${TAG()} - createPageViewPresenter() - Error! Unknown pageType: $pageTypeId")
            }
        } as PageViewPresenter<MutableLiveData<Data<UserMonthlyForm>>, MonthlyFormPageEvents>
    }
}
