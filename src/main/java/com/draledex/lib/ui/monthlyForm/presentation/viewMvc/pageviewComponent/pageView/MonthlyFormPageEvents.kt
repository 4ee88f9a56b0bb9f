package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView

import com.draledex.lib.ui.monthlyForm.presentation.entities.MonthlyFormCoachContactReason

/**
 * What the pages report: each page's presenter hands its page's events to the page component, which
 * implements those of the pages its version shows.
 */
interface MonthlyFormPageEvents

interface IntroPageEvents : MonthlyFormPageEvents

/** The rating callbacks get the chosen level's index: 0 for none, 1 (very bad) to 5 (very good). */
interface AccueilPageEvents : MonthlyFormPageEvents {
    fun onRatingAccueilSelected(index: Int)
}

interface ContenuPageEvents : MonthlyFormPageEvents {
    fun onRatingContenuSelected(index: Int)
}

interface FormateurPageEvents : MonthlyFormPageEvents {
    fun onRatingFormateurSelected(index: Int)
}

interface ToolsPageEvents : MonthlyFormPageEvents {
    fun onRatingToolsSelected(index: Int)
}

interface AccompagnementPageEvents : MonthlyFormPageEvents {
    fun onRatingAccompagnementSelected(index: Int)
}

interface CoachingPageEvents : MonthlyFormPageEvents {
    /** Yes, no, or null when neither is picked. */
    fun onContactCoachEnabled(enabled: Boolean?)

    /** All the reasons checked now. */
    fun onCoachReasonsChanged(list: List<MonthlyFormCoachContactReason>)
}

interface CommentPageEvents : MonthlyFormPageEvents {
    fun onCommentChanged(text: String)
}

interface ConclusionPageEvents : MonthlyFormPageEvents {
    fun onCloseClicked()
    fun onFAQClicked()
}
