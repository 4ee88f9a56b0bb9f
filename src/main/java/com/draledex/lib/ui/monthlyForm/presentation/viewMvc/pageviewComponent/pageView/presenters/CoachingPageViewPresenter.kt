/*
 * Runs the coaching page. It builds the view with one entry for each reason in the answers and
 * shows the stored answers on bind. On each view event it writes the answer back into the shared
 * form, then passes the event on to the page component if that component handles coaching events.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.draledex.lib.ui.monthlyForm.presentation.entities.MonthlyFormCoachContactReason
import com.draledex.lib.ui.monthlyForm.presentation.entities.MonthlyFormCoachContactReason.*
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.CoachingPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.viewMvc.CoachingMonthlyFormViewMvc
import com.studilib.R

/**
 * Whether the coach should call, and why: the reasons count only with "yes", so any other answer
 * unchecks them.
 */
class CoachingPageViewPresenter : BasePageViewPresenter<CoachingMonthlyFormViewMvc>(), CoachingPageEvents {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup) =
        CoachingMonthlyFormViewMvc(inflater, container).apply {
            initialize()
            val context = container.context
            setCoachingTitle(context.getString(R.string.mf_coaching_title))
            setReasonsTitle(context.getString(R.string.mf_coaching_reasons_title))
            // Reasons appear in the order of the answers' list, each titled by its type.
            form.coaching.reasons.forEach { addReason(it.type, context.getString(it.type.titleId())) }
        }

    override fun onBind() {
        // Read before registering: the events below rewrite the answers.
        val enabled = form.coaching.coachContact.isEnabled
        val checked = form.coaching.reasons.filter { it.isChecked }
        view.registerListener(this)
        view.checkCoaching(enabled)
        checked.forEach { view.checkReason(it.type, true) }
    }

    /**
     * The base class clears the listeners first, so release and destroy run with no one listening.
     */
    override fun destroyView() {
        super.destroyView()
        view.release()
        view.destroy()
    }

    override fun onContactCoachEnabled(enabled: Boolean?) {
        // The answer is written into the shared form first, so it stands even when the page
        // component doesn't handle coaching events.
        form.coaching.coachContact.isEnabled = enabled
        // Both null and false uncheck the reasons, and only true keeps them.
        if (enabled != true) view.uncheckAllReasons()
        (events as? CoachingPageEvents)?.onContactCoachEnabled(enabled)
    }

    override fun onCoachReasonsChanged(list: List<MonthlyFormCoachContactReason>) {
        // Every reason in the form is rewritten from the list. For example, [MFC_ACCES_PLATEFORME]
        // leaves that one checked and all the others unchecked, and an empty list unchecks them
        // all.
        form.coaching.reasons.forEach { it.isChecked = it.type in list }
        (events as? CoachingPageEvents)?.onCoachReasonsChanged(list)
    }

    /**
     * The when must be exhaustive, so a new enum value won't compile until it gets a title.
     */
    private fun MonthlyFormCoachContactReason.titleId() = when (this) {
        MFC_BILAN_PEDAGOGIQUE -> R.string.mf_reason_bilan_pedagogique
        MFC_SUIVI_ADMINISTRATIF -> R.string.mf_reason_suivi_administratif
        MFC_ACCES_PLATEFORME -> R.string.mf_reason_acces_plateforme
        MFC_SUPPORT_DE_COURS -> R.string.mf_reason_support_de_cours
        MFC_SUIVI_EXP_FOURNITURE -> R.string.mf_reason_suivi_exp_fourniture
        MFC_PLANNING_FORMATION -> R.string.mf_reason_planning_formation
        MFC_NOTES_ET_EVALUATIONS -> R.string.mf_reason_notes_et_evaluations
        MFC_PASSAGE_EXAMENS -> R.string.mf_reason_passage_examens
    }
}
