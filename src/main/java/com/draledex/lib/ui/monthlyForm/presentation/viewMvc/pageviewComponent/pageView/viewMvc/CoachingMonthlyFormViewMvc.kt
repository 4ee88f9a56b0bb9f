/*
 * Builds the coaching page of the monthly form, which holds a yes/no radio choice about being
 * contacted by a coach and a list of reason checkboxes that is shown only after "yes" is picked.
 * Reasons are created at runtime by addReason. Each one is tinted, placed in the checkbox layout
 * and registered in a CheckBoxGroup under its reason type. Radio and checkbox changes reach the
 * CoachingPageEvents listeners only between registerToObservables and unregisterFromObservables,
 * which attach and detach this object on both widgets. The caller pushes state back through
 * checkCoaching, checkReason and uncheckAllReasons.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.viewMvc

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.core.graphics.drawable.DrawableCompat

import com.draledex.lib.ui.monthlyForm.presentation.entities.MonthlyFormCoachContactReason
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.CoachingPageEvents
import com.draledex.module_presentation_base.components.pageViewComponent.PageViewMvc
import com.draledex.module_presentation_base.extensions.invisible
import com.draledex.module_presentation_base.extensions.visibleOrGone
import com.draledex.module_presentation_base.helpers.CheckBoxGroup
import com.draledex.module_presentation_base.viewMvc.BaseObservableViewMvc
import com.studilib.R
import kotlinx.android.synthetic.main.monthlyform_question_coach.view.*

class CoachingMonthlyFormViewMvc(
    inflater: LayoutInflater,
    container: ViewGroup
) : BaseObservableViewMvc<CoachingPageEvents>(),
    PageViewMvc<CoachingPageEvents>,
    CheckBoxGroup.CheckedChangeListener<MonthlyFormCoachContactReason>,
    RadioGroup.OnCheckedChangeListener {

    // Resolved on first access and then cached, so it must not be read before init assigns
    // rootView.
    private val containerView : View by lazy {
        rootView
    }
    // Starts from an empty map that addReason fills, one entry per created CheckBox.
    private val checkBoxGroup = CheckBoxGroup<MonthlyFormCoachContactReason>(HashMap())

    companion object {
        // Android's RadioGroup uses -1 to mean no selection, both when passed to check and when
        // reported to the change listener.
        private const val RADIO_GROUP_NULL_CHECK_ID = -1
    }

    fun initialize() {}
    fun release() {}

    // No listener is attached yet, so resetting the radio group here sends no event. The page
    // starts with nothing selected, the reasons hidden and no checkboxes.
    init {
        rootView = inflater.inflate(R.layout.monthlyform_question_coach, container, false)
        containerView.mf_contact_reasons_layout.invisible()
        containerView.mf_contact_by_coach_radioGroup.check(RADIO_GROUP_NULL_CHECK_ID)
        containerView.mf_contact_reasons_checkbox_layout.removeAllViews()
        checkBoxGroup.removeAllCheckBoxes()
    }

    fun setCoachingTitle(title: String) { containerView.mf_comment_coaching_title_tv.text = title }
    fun setReasonsTitle(title: String) { containerView.mf_comment_reasons_title_tv.text = title }

    // Each call appends a new full-width CheckBox. Calling it twice with the same type puts two
    // boxes on screen.
    fun addReason(type: MonthlyFormCoachContactReason, title: String) {
        val checkbox = CheckBox(containerView.context)
        checkbox.text = title
        checkbox.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        colorCheckBox(checkbox)
        containerView.mf_contact_reasons_checkbox_layout.addView(checkbox)
        checkBoxGroup.put(checkbox, type, false)
    }

    fun checkReason(type: MonthlyFormCoachContactReason, isChecked: Boolean) {
        checkBoxGroup.setCheckBox(type, isChecked)
    }

    fun uncheckAllReasons() {
        checkBoxGroup.uncheckAll(true)
    }

    // clearCheck goes through the change listener with -1 when it is registered. So with enable =
    // true, listeners receive onContactCoachEnabled(null) and then onContactCoachEnabled(true).
    fun checkCoaching(enable: Boolean?) {
        containerView.mf_contact_by_coach_radioGroup.clearCheck()
        if (enable == true) {
            containerView.mf_contact_by_coach_radioGroup.check(containerView.mf_contact_by_Coach_yes_radioButton.id)
        } else if (enable == false) {
            containerView.mf_contact_by_coach_radioGroup.check(containerView.mf_contact_by_Coach_no_radioButton.id)
        } else if (enable == null) {
            containerView.mf_contact_by_coach_radioGroup.check(RADIO_GROUP_NULL_CHECK_ID)
        }
    }

    // Undoes what addReason built, so the reasons have to be added again before the page can show
    // them.
    fun destroy() {
        checkBoxGroup.removeAllCheckBoxes()
        containerView.mf_contact_reasons_checkbox_layout.removeAllViews()
    }

    // Tinting runs only on API 23 and higher. On older versions the boxes keep the default colour.
    // The !! throws if a checkbox has no button drawable.
    private fun colorCheckBox(checkBox: CheckBox) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var drawable = checkBox.buttonDrawable
            drawable = DrawableCompat.wrap(drawable!!)
            DrawableCompat.setTint(drawable, context.resources.getColor(R.color.monthlyform_green_color))
        }
    }

    // Maps the three ids to null, false and true. The reasons layout is hidden instantly for a
    // cleared selection, hidden with animation for "no" and shown with animation for "yes". Any
    // other id is ignored.
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            RADIO_GROUP_NULL_CHECK_ID -> {
                containerView.mf_contact_reasons_layout.visibleOrGone(
                    show = false,
                    animate = false
                )
                listeners.forEach { it.onContactCoachEnabled(null) }
            }
            containerView.mf_contact_by_Coach_no_radioButton.id -> {
                containerView.mf_contact_reasons_layout.visibleOrGone(
                    show = false,
                    animate = true
                )
                listeners.forEach { it.onContactCoachEnabled(false) }
            }
            containerView.mf_contact_by_Coach_yes_radioButton.id -> {
                containerView.mf_contact_reasons_layout.visibleOrGone(
                    show = true,
                    animate = true
                )
                listeners.forEach { it.onContactCoachEnabled(true) }
            }
        }
    }

    // Passes the group's current list of checked reasons through unchanged.
    override fun onCheckedChange(values: ArrayList<MonthlyFormCoachContactReason>) {
        listeners.forEach { it.onCoachReasonsChanged(values) }
    }

    // Until this runs, changes made by the caller or the user are not reported to listeners.
    override fun registerToObservables() {
        super.registerToObservables()
        containerView.mf_contact_by_coach_radioGroup.setOnCheckedChangeListener(this)
        checkBoxGroup.listener = this
    }

    override fun unregisterFromObservables() {
        super.unregisterFromObservables()
        containerView.mf_contact_by_coach_radioGroup.setOnCheckedChangeListener(null)
        checkBoxGroup.listener = null
    }

}
