/*
 * Converts a domain MonthlyForm into the MonthlyFormSchema request body, and converts received
 * ErrorSchema and MonthlyFormMetadataSchema objects into domain Error and MonthlyFormMetaData.
 * Each public transform checks ids, versions or codes first and throws IllegalStateException on a
 * bad value, so callers get either a complete object or an exception. The private overloads build
 * the source info and the flat answer list that the form transform combines. Kotlin picks each
 * overload by the type of its argument.
 */
package com.draledex.lib.ui.monthlyForm.datasource

import com.draledex.lib.ui.monthlyForm.data.Error
import com.draledex.lib.ui.monthlyForm.datasource.entities.ErrorSchema
import com.draledex.lib.ui.monthlyForm.datasource.entities.FormSchema
import com.draledex.lib.ui.monthlyForm.datasource.entities.MonthlyFormMetadataSchema
import com.draledex.lib.ui.monthlyForm.datasource.entities.MonthlyFormSchema
import com.draledex.lib.ui.monthlyForm.datasource.entities.ResponseSchema
import com.draledex.lib.ui.monthlyForm.datasource.entities.SourceSchema
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyForm
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormAnswers
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormCoachingAnswer
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormCoachingReasonAnswer
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormCommentAnswer
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormMetaData
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormRatingAnswer
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormRelease
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormSource
import com.draledex.module_presentation_base.extensions.TextUtils

/**
 * Holds no state, so one instance can serve any number of calls.
 */
class SchemaMapper {

    fun transform(form: MonthlyForm): MonthlyFormSchema {
        if (form.id <= 0) throw IllegalStateException("MonthlyForm : ID must be > 0! Value received = ${form.id}")
        if (form.version <= 0) throw IllegalStateException(
            "MonthlyForm : VERSION MUST be > 0! Value received = ${form.version}"
        )
        // Arguments are evaluated left to right, so a bad source info throws before any answer is
        // checked. An invalid answer id in the nested transforms also aborts the whole result.
        return MonthlyFormSchema(transform(form.sourceInfo), FormSchema(form.id, form.version), transform(form.answers))
    }

    fun transform(errorSchema: ErrorSchema): Error {
        if (errorSchema.code.isEmpty()) throw IllegalStateException(
            "ErrorSchema : Error code received must NOT be empty"
        )
        if (!TextUtils.isDigits(errorSchema.code)) throw IllegalStateException(
            "ErrorSchema : Error code received is NOT a number! Value received = ${errorSchema.code}"
        )
        // toInt runs only after both checks. A digit string too large for Int that still passes
        // isDigits makes toInt throw NumberFormatException instead of IllegalStateException.
        return Error(errorSchema.code.toInt(), errorSchema.message)
    }


    fun transform(formSchema: MonthlyFormMetadataSchema): MonthlyFormMetaData {
        if (formSchema.id <= 0) throw IllegalStateException(
            "MonthlyFormMetadataSchema : ID must be > 0! Value received = ${formSchema.id}"
        )
        if (formSchema.version <= 0) throw IllegalStateException(
            "MonthlyFormMetadataSchema : VERSION MUST be > 0! Value received = ${formSchema.version}"
        )
        // Only id and version are checked; the show flag is passed through unchanged.
        return MonthlyFormMetaData(formSchema.show, MonthlyFormRelease(formSchema.id, formSchema.version))
    }

    private fun transform(monthlyFormRatingAnswer: MonthlyFormRatingAnswer): ResponseSchema {
        if (monthlyFormRatingAnswer.id <= 0) throw IllegalStateException(
            "MonthlyFormAnswer : ID must be > 0! Value received = ${monthlyFormRatingAnswer.id}"
        )
        // The value goes through toInt before toString, so any fractional part is dropped: a value
        // of 4.7 is sent as "4".
        return ResponseSchema(monthlyFormRatingAnswer.id, monthlyFormRatingAnswer.value.toInt().toString())
    }

    private fun transform(monthlyFormCoachingAnswer: MonthlyFormCoachingAnswer): ResponseSchema {
        if (monthlyFormCoachingAnswer.id <= 0) throw IllegalStateException(
            "monthlyFormCoachingAnswer : ID must be > 0! Value received = ${monthlyFormCoachingAnswer.id}"
        )
        // The answer is sent as its toString text in lower case, so an upper-case print such as
        // TRUE arrives as true.
        return ResponseSchema(monthlyFormCoachingAnswer.id, monthlyFormCoachingAnswer.value.toString().lowercase())
    }

    private fun transform(monthlyFormCoachingReasonAnswer: MonthlyFormCoachingReasonAnswer): ResponseSchema {
        if (monthlyFormCoachingReasonAnswer.id <= 0) throw IllegalStateException(
            "monthlyFormCoachingReasonAnswer : ID must be > 0! Value received = ${monthlyFormCoachingReasonAnswer.id}"
        )
        return ResponseSchema(monthlyFormCoachingReasonAnswer.id, monthlyFormCoachingReasonAnswer.value.toString().lowercase())
    }

    private fun transform(monthlyFormCommentAnswer: MonthlyFormCommentAnswer): ResponseSchema {
        if (monthlyFormCommentAnswer.id <= 0) throw IllegalStateException(
            "monthlyFormCommentAnswer : ID must be > 0! Value received = ${monthlyFormCommentAnswer.id}"
        )
        return ResponseSchema(monthlyFormCommentAnswer.id, monthlyFormCommentAnswer.value)
    }

    /**
     * Builds the responses in a fixed order: the five rating answers always, then the nine
     * coaching answers as one block, then the comment. Five is the minimum size, and with coaching
     * and a comment the list reaches fifteen. For example, coaching present with an empty comment
     * gives fourteen.
     */
    private fun transform(answers: MonthlyFormAnswers): MutableList<ResponseSchema> {
        val responseSchemaList = mutableListOf<ResponseSchema>()
        responseSchemaList.add(transform(answers.ratingAnswers.accueilAnswer))
        responseSchemaList.add(transform(answers.ratingAnswers.contenuAnswer))
        responseSchemaList.add(transform(answers.ratingAnswers.formateurAnswer))
        responseSchemaList.add(transform(answers.ratingAnswers.toolsAnswer))
        responseSchemaList.add(transform(answers.ratingAnswers.accompagnementAnswer))

        // A null coach contact value skips the whole coaching block, including the reason answers,
        // whatever their own values are.
        if (answers.coachingAnswers.coachContactAnswer.value != null) {
            responseSchemaList.add(transform(answers.coachingAnswers.coachContactAnswer))
            responseSchemaList.add(transform(answers.coachingAnswers.bilanPedagogiqueAnswer))
            responseSchemaList.add(transform(answers.coachingAnswers.evaluationsAnswer))
            responseSchemaList.add(transform(answers.coachingAnswers.examensAnswer))
            responseSchemaList.add(transform(answers.coachingAnswers.formationAnswer))
            responseSchemaList.add(transform(answers.coachingAnswers.fournituresAnswer))
            responseSchemaList.add(transform(answers.coachingAnswers.platformAnswer))
            responseSchemaList.add(transform(answers.coachingAnswers.suiviAdministratifAnswer))
            responseSchemaList.add(transform(answers.coachingAnswers.supportCoursAnswer))
        }

        // An empty comment is left out instead of being sent as an empty response.
        if (answers.commentAnswer.value.isNotEmpty()) {
            responseSchemaList.add(transform(answers.commentAnswer))
        }
        return responseSchemaList
    }

    private fun transform(source: MonthlyFormSource): SourceSchema {
        // Both OS name and app code version must be non-empty before a SourceSchema is built.
        if (source.osName.isEmpty()) throw IllegalStateException(
            "MonthlyFormSource : Name must NOT be empty! Value received = ${source.osName}"
        )
        if (source.appCodeVersion.isEmpty()) throw IllegalStateException(
            "MonthlyFormSource : CodeVersion must NOT be empty! Value received = ${source.appCodeVersion}"
        )
        return SourceSchema(source.osName, source.appCodeVersion)
    }
}
