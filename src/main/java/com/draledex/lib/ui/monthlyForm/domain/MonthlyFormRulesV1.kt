package com.draledex.lib.ui.monthlyForm.domain

import com.draledex.lib.ui.monthlyForm.domain.QuestionsType.*
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormRelease

/**
 * The five ratings, asked by every version, with their ids on the LMS; "0" is no rating given.
 */
internal val RATING_QUESTION_IDS = listOf(
    QT_RATING_ACCUEIL to 1,
    QT_RATING_CONTENU to 2,
    QT_RATING_FORMATEUR to 3,
    QT_RATING_TOOLS to 4,
    QT_RATING_ACCOMPAGNEMENT to 5
)

internal val RATING_QUESTIONS = RATING_QUESTION_IDS.map { it.first }

internal const val NO_RATING = "0"

/**
 * Version 1: the five ratings only.
 */
class MonthlyFormRulesV1(release: MonthlyFormRelease) : BaseMonthlyFormRules() {

    override val mMonthlyFormConfig = MonthlyFormConfig(release.id, release.version)

    override val mQuestionList = RATING_QUESTIONS

    override val questionsIdMap = hashMapOf(*RATING_QUESTION_IDS.toTypedArray())

    override val questionsDefaultValueMap = HashMap(mQuestionList.associateWith { NO_RATING })
}
