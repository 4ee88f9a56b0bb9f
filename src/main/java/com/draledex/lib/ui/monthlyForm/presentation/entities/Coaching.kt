package com.draledex.lib.ui.monthlyForm.presentation.entities

/**
 * Why the user wants the coach to call. Stored by ordinal.
 */
enum class MonthlyFormCoachContactReason {
    MFC_BILAN_PEDAGOGIQUE,
    MFC_SUIVI_ADMINISTRATIF,
    MFC_ACCES_PLATEFORME,
    MFC_SUPPORT_DE_COURS,
    MFC_SUIVI_EXP_FOURNITURE,
    MFC_PLANNING_FORMATION,
    MFC_NOTES_ET_EVALUATIONS,
    MFC_PASSAGE_EXAMENS;

    companion object {
        fun getReasonFromInt(value: Int): MonthlyFormCoachContactReason = values().getOrNull(value)
            ?: throw IllegalArgumentException("MonthlyFormCoachContactReason - getReasonFromInt(): unknown reason $value")
    }
}

class Coaching(val coachContact: CoachContact, val reasons: List<CoachContactReason>)

/**
 * isEnabled: whether the user wants to be called; null while unanswered.
 */
class CoachContact(val id: Int, var isEnabled: Boolean?)

class CoachContactReason(val id: Int, val type: MonthlyFormCoachContactReason, var isChecked: Boolean)

class Comment(val id: Int, var text: String)

enum class MonthlyFormFailureCause {
    UNKNOWN,
    SERVER,
    CONNECTIVITY
}
