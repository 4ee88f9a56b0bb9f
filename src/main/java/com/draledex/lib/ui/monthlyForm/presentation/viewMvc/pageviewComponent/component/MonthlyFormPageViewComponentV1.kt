/*
 * Builds the V1 monthly form on top of the base page view component. It supplies the V1 page list,
 * hides the first and last tabs, and keeps a next-button state for each page. At seeding, the
 * rating pages start disabled and the intro and conclusion pages start enabled. After that, each
 * rating callback tells onPageChanged whether a rating index above zero was picked. Any page type
 * outside those seven makes the seeding throw.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.component

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.BaseMonthlyFormPageViewComponent
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.ButtonsState
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.MonthlyFormPage
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.MonthlyFormPage.MonthlyFormPageTypes
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.MonthlyFormPage.MonthlyFormPageTypes.*
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.adapter.MonthlyFormViewPagerAdapter
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.AccompagnementPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.AccueilPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.ContenuPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.FormateurPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.ToolsPageEvents
import com.draledex.module_presentation_base.extensions.TAG
import com.draledex.module_presentation_base.extensions.gone

/**
 * Monthly Form V1.
 *
 * Contains methods / properties to handle Monthly Form V1 specific
 * GUI / pages.
 */
class MonthlyFormPageViewComponentV1(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    adapter: MonthlyFormViewPagerAdapter,
    monthlyFormPage: MonthlyFormPage
) : BaseMonthlyFormPageViewComponent(
    inflater,
    parent,
    adapter
),
    AccueilPageEvents, ContenuPageEvents, FormateurPageEvents, ToolsPageEvents, AccompagnementPageEvents {

    /**
     * This is computed once at construction, so every call to getPages returns the same list
     * object.
     */
    private val pages = monthlyFormPage.getPagesForV1()

    override fun getPages() = pages

    // Hides the first and last tabs
    override fun onConfigureTabLayout(tabLayout: TabLayout) {
        // getTabAt returns null for an out-of-range index, and the safe calls then do nothing;
        // with a single tab, both lines hide that same tab.
        tabLayout.getTabAt(0)?.view?.gone()
        tabLayout.getTabAt(tabLayout.tabCount - 1)?.view?.gone()
    }

    override fun onInitNextButtonsStateList(
        pages: List<MonthlyFormPageTypes>,
        stateList: SparseArray<ButtonsState?>
    ) {
        // Entries are keyed by pageType.id, and SparseArray.put replaces an existing key, so a
        // page type listed twice keeps a single state.
        for (pageType: MonthlyFormPageTypes in pages) {
            when (pageType) {

                MPT_RATING_ACCUEIL,
                MPT_RATING_CONTENU,
                MPT_RATING_FORMATEUR,
                MPT_RATING_TOOLS,
                MPT_RATING_ACCOMPAGNEMENT -> {
                    stateList.put(pageType.id, ButtonsState(pageType.id, false))
                }

                MPT_INTRO,
                MPT_CONCLUSION -> {
                    stateList.put(pageType.id, ButtonsState(pageType.id, true))
                }

                else -> {
                    // getPagesForV1 must therefore return only the seven types above; any other
                    // enum value fails here during initialization.
                    throw RuntimeException("${TAG()} - onInitNextButtonsStateList -> Got wrong pageType ($pageType)")
                }
            }
        }
    }

    override fun onRatingAccueilSelected(index: Int) {
        // An index of 0 or below sends false and index 2 sends true; the four handlers below apply
        // the same rule to their own page.
        onPageChanged(MPT_RATING_ACCUEIL, (index > 0))
    }

    override fun onRatingContenuSelected(index: Int) {
        onPageChanged(MPT_RATING_CONTENU, (index > 0))
    }

    override fun onRatingFormateurSelected(index: Int) {
        onPageChanged(MPT_RATING_FORMATEUR, (index > 0))
    }

    override fun onRatingToolsSelected(index: Int) {
        onPageChanged(MPT_RATING_TOOLS, (index > 0))
    }

    override fun onRatingAccompagnementSelected(index: Int) {
        onPageChanged(MPT_RATING_ACCOMPAGNEMENT, (index > 0))
    }
}
