package com.draledex.lib.ui.monthlyForm.domain

import com.draledex.lib.ui.monthlyForm.domain.QuestionsType.*
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormRelease

/**
 * Version 2: the five ratings, whether the coach should call and why (eight reasons), and a comment.
 * The coach contact is unanswered ("") and every reason unchecked until the user answers.
 */
class MonthlyFormRulesV2(release: MonthlyFormRelease) : BaseMonthlyFormRules() {

    override val mMonthlyFormConfig = MonthlyFormConfig(release.id, release.version)

    override val questionsIdMap = hashMapOf(
        *RATING_QUESTION_IDS.toTypedArray(),
        QT_COACH_CONTACT to 6,
        QT_COACH_REASON_BILAN_PEDAGOGIQUE to 7,
        QT_COACH_REASON_SUIVI_ADMINISTRATIF to 8,
        QT_COACH_REASON_ACCES_PLATEFORME to 9,
        QT_COACH_REASON_SUPPORT_DE_COURS to 10,
        QT_COACH_REASON_SUIVI_EXP_FOURNITURES to 11,
        QT_COACH_REASON_PLANNING_FORMATION to 12,
        QT_COACH_REASON_NOTES_ET_EVALUATIONS to 13,
        QT_COACH_REASON_PASSAGE_EXAMENS to 14,
        QT_COMMENT to 15
    )

    override val mQuestionList = questionsIdMap.keys.sortedBy { questionsIdMap[it] }

    override val questionsDefaultValueMap = HashMap(mQuestionList.associateWith {
        when (it) {
            QT_COACH_CONTACT, QT_COMMENT -> ""
            in RATING_QUESTIONS -> NO_RATING
            else -> "false"
        }
    })
}
