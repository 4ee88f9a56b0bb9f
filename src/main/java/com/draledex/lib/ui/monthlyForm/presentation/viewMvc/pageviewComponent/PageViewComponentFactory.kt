/*
 * Picks the page view component class from the runtime type of the rules object given at
 * construction. V1 rules produce the V1 component and V2 rules produce the V2 component. Only the
 * inflater, parent, adapter and stored page are passed on, so the rules object is used just for
 * this choice.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent

import android.view.LayoutInflater
import android.view.ViewGroup
import com.draledex.lib.ui.monthlyForm.domain.MonthlyFormRules
import com.draledex.lib.ui.monthlyForm.domain.MonthlyFormRulesV1
import com.draledex.lib.ui.monthlyForm.domain.MonthlyFormRulesV2
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.adapter.MonthlyFormViewPagerAdapter
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.component.MonthlyFormPageViewComponentV1
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.component.MonthlyFormPageViewComponentV2

class PageViewComponentFactory(
    private val monthlyFormRules: MonthlyFormRules,
    private val monthlyFormPage: MonthlyFormPage
) {

    fun get(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        adapter: MonthlyFormViewPagerAdapter
    ): BaseMonthlyFormPageViewComponent {
        // Any other MonthlyFormRules implementation throws a RuntimeException instead of falling
        // back to a default, so a new rules version needs its own branch here.
        return when (monthlyFormRules) {

            is MonthlyFormRulesV1 ->
                MonthlyFormPageViewComponentV1(inflater, parent, adapter, monthlyFormPage)

            is MonthlyFormRulesV2 ->
                MonthlyFormPageViewComponentV2(inflater, parent, adapter, monthlyFormPage)

            else ->
                throw RuntimeException("PageViewComponentFactory - get() : Unknown MonthlyFormRules version class type")
        }
    }
}
