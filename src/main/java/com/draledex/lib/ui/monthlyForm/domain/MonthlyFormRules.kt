package com.draledex.lib.ui.monthlyForm.domain

/**
 * What a released form asks: its id and version, its questions, each one's id on the LMS and its
 * value before the user answers.
 */
interface MonthlyFormRules {
    fun getFormId(): Int
    fun getFormVersion(): Int
    fun getQuestions(): List<QuestionsType>
    fun getQuestionId(questionType: QuestionsType): Int
    fun getQuestionDefaultValue(questionType: QuestionsType): String
}
