/*
 * Serves a MonthlyFormRules caller the form id, version, question order, question ids and default
 * values, all drawn from the config, list and maps a subclass provides. Lookups fall back to -1
 * for an unmapped id and an empty string for an unmapped default.
 */
package com.draledex.lib.ui.monthlyForm.domain

abstract class BaseMonthlyFormRules : MonthlyFormRules {

    abstract val mMonthlyFormConfig: MonthlyFormConfig

    abstract val mQuestionList: List<QuestionsType>

    abstract val questionsIdMap: HashMap<QuestionsType, Int>

    abstract val questionsDefaultValueMap: HashMap<QuestionsType, String>

    /**
     * The subclass map is read once, on the first lookup, and that same reference is used from
     * then on.
     */
    private val mQuestionsIdMap by lazy { questionsIdMap }

    private val mQuestionsDefaultValueMap by lazy { questionsDefaultValueMap }

    override fun getFormId() = mMonthlyFormConfig.MONTHLY_FORM_ID

    override fun getFormVersion() = mMonthlyFormConfig.MONTHLY_FORM_VERSION

    /**
     * Returns a fresh ArrayList copy, so callers cannot change mQuestionList through the result.
     */
    override fun getQuestions(): List<QuestionsType> = ArrayList<QuestionsType>(mQuestionList)

    override fun getQuestionId(questionType: QuestionsType): Int = mQuestionsIdMap[questionType] ?: -1

    override fun getQuestionDefaultValue(questionType: QuestionsType): String =
        mQuestionsDefaultValueMap[questionType] ?: ""

}
