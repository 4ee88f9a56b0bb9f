/*
 * Sets up the second version of the monthly form pager and turns each page's answers into a done
 * or not-done flag for that page. The page list comes from the MonthlyFormPage passed in, and
 * onInitNextButtonsStateList gives every listed page an initial ButtonsState keyed by its id.
 * After that, the rating, coaching and comment callbacks each report the current state of their
 * page through onPageChanged. onConfigureTabLayout hides the tabs at both ends of the tab strip.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.component

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.draledex.lib.ui.monthlyForm.presentation.entities.MonthlyFormCoachContactReason
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.BaseMonthlyFormPageViewComponent
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.ButtonsState
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.MonthlyFormPage
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.MonthlyFormPage.MonthlyFormPageTypes
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.MonthlyFormPage.MonthlyFormPageTypes.*
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.adapter.MonthlyFormViewPagerAdapter
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.AccompagnementPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.AccueilPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.CoachingPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.CommentPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.ContenuPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.FormateurPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.IntroPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.ToolsPageEvents
import com.draledex.module_presentation_base.extensions.TAG
import com.draledex.module_presentation_base.extensions.gone

class MonthlyFormPageViewComponentV2(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    adapter: MonthlyFormViewPagerAdapter,
    monthlyFormPage: MonthlyFormPage
) : BaseMonthlyFormPageViewComponent(
    inflater,
    parent,
    adapter
), AccueilPageEvents, ContenuPageEvents, FormateurPageEvents, ToolsPageEvents, AccompagnementPageEvents, IntroPageEvents, CoachingPageEvents, CommentPageEvents {

    /**
     * Read once at construction, so getPages hands back this same list on every call.
     */
    private val pages: List<MonthlyFormPageTypes> = monthlyFormPage.pagesForV2

    override fun getPages(): List<MonthlyFormPageTypes> {
        return pages
    }

    override fun onConfigureTabLayout(tabLayout: TabLayout) {
        // Hide the first tab and the last two tabs
        tabLayout.getTabAt(0)?.view?.gone()
        // With 9 tabs this hides indices 0, 7 and 8, leaving 1 to 6 visible. With fewer than three
        // tabs the indices overlap or go negative, getTabAt returns null for those, and the safe
        // call skips them.
        tabLayout.getTabAt(tabLayout.tabCount - 2)?.view?.gone()
        tabLayout.getTabAt(tabLayout.tabCount - 1)?.view?.gone()
    }

    override fun onInitNextButtonsStateList(
        pages: List<MonthlyFormPageTypes>,
        stateList: SparseArray<ButtonsState>
    ) {
        // Intro, comment and conclusion pages start as done, so they need no input. Rating and
        // coaching pages start as not done until their callbacks report an answer. Entries are
        // keyed by page id, so a page type listed twice overwrites its own entry.
        pages.forEach {
            when (it) {
                MPT_INTRO,
                MPT_COMMENT,
                MPT_CONCLUSION -> {
                    stateList.put(it.id, ButtonsState(it.id, true))
                }
                MPT_RATING_ACCUEIL,
                MPT_RATING_CONTENU,
                MPT_RATING_FORMATEUR,
                MPT_RATING_TOOLS,
                MPT_RATING_ACCOMPAGNEMENT,
                MPT_COACHING -> {
                    stateList.put(it.id, ButtonsState(it.id, false))
                }
                else -> {
                    // Any other page type in the list aborts initialisation, so the list may hold
                    // only the nine types handled above.
                    throw RuntimeException("${TAG()} - onInitNextButtonsStateList -> Got wrong pageType ($it)")
                }
            }
        }
    }

    override fun onRatingAccueilSelected(index: Int) {
        // Only a positive index counts as an answer: index 3 marks the page done, and index 0
        // marks it not done again.
        onPageChanged(MPT_RATING_ACCUEIL, index > 0)
    }

    override fun onRatingContenuSelected(index: Int) {
        onPageChanged(MPT_RATING_CONTENU, index > 0)
    }

    override fun onRatingFormateurSelected(index: Int) {
        onPageChanged(MPT_RATING_FORMATEUR, index > 0)
    }

    override fun onRatingToolsSelected(index: Int) {
        onPageChanged(MPT_RATING_TOOLS, index > 0)
    }

    override fun onRatingAccompagnementSelected(index: Int) {
        onPageChanged(MPT_RATING_ACCOMPAGNEMENT, index > 0)
    }

    override fun onContactCoachEnabled(enabled: Boolean?) {
        // The page is complete only when contacting the coach was explicitly declined
        onPageChanged(MPT_COACHING, enabled == false)
    }

    /**
     * This callback and onContactCoachEnabled update the same coaching page, and the latest call
     * decides its state. Picking a reason marks it done, and clearing the list marks it not done.
     */
    override fun onCoachReasonsChanged(list: List<MonthlyFormCoachContactReason>) {
        onPageChanged(MPT_COACHING, list.isNotEmpty())
    }

    override fun onCommentChanged(text: String) {
        // Any text change, even to an empty string, keeps the page done, matching its initial true
        // state.
        onPageChanged(MPT_COMMENT, true)
    }
}
