/*
 * Builds the blank form the pages start from, and hands the answered form to the repository
 * unchanged. fetch() asks the MonthlyFormRules for the form id, the version, and each question's
 * id and default string. It then converts each default to the type its answer holds: an Int for
 * ratings, a Boolean for reasons, a nullable Boolean for the contact question, and text for the
 * comment. The shape of the answers is fixed here, while every id and default comes from the rules
 * of the release.
 */
package com.draledex.lib.ui.monthlyForm.domain.usecases

import com.draledex.lib.ui.doorbell.logsExtractor.DeviceInfoForSupport
import com.draledex.lib.ui.monthlyForm.domain.MonthlyFormRules
import com.draledex.lib.ui.monthlyForm.domain.QuestionsType
import com.draledex.lib.ui.monthlyForm.domain.QuestionsType.*
import com.draledex.lib.ui.monthlyForm.domain.entities.ErrorSource
import com.draledex.lib.ui.monthlyForm.domain.entities.MFDomainData
import com.draledex.lib.ui.monthlyForm.domain.entities.MFDomainErrorData
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyForm
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormAnswers
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormCoachingAnswer
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormCoachingAnswers
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormCoachingReasonAnswer
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormCommentAnswer
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormRatingAnswer
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormRatingAnswers
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormSource
import com.draledex.lib.ui.monthlyForm.domain.repositories.UserMonthlyFormRepository

import io.reactivex.Single

/**
 * The user's answers to the released form: fetch() gives the form the rules describe, each question
 * with its id and default value, sent from this device; push() sends the answered form to the LMS.
 */
class UserMonthlyFormUseCase(
    private val repository: UserMonthlyFormRepository,
    private val rules: MonthlyFormRules,
    private val deviceInfo: DeviceInfoForSupport
) {

    /**
     * Single.fromCallable runs the building only on subscription, so an exception thrown by the
     * rules or the device info arrives as the Single's error instead of at the call.
     */
    fun fetch(): Single<MFDomainData<MonthlyForm>> = Single.fromCallable {
        // ErrorSource.NONE marks the built form as a success, since it comes from the rules and
        // device info and not from any repository call.
        MFDomainData(ErrorSource.NONE, MonthlyForm(
            rules.getFormId(),
            rules.getFormVersion(),
            MonthlyFormSource(deviceInfo.osName, deviceInfo.appCodeVersion.toString()),
            MonthlyFormAnswers(
                MonthlyFormRatingAnswers(
                    rating(QT_RATING_ACCUEIL),
                    rating(QT_RATING_CONTENU),
                    rating(QT_RATING_FORMATEUR),
                    rating(QT_RATING_TOOLS),
                    rating(QT_RATING_ACCOMPAGNEMENT)
                ),
                MonthlyFormCoachingAnswers(
                    // "" (no answer yet) gives null
                    MonthlyFormCoachingAnswer(id(QT_COACH_CONTACT), default(QT_COACH_CONTACT).toBooleanStrictOrNull()),
                    reason(QT_COACH_REASON_BILAN_PEDAGOGIQUE),
                    reason(QT_COACH_REASON_SUIVI_ADMINISTRATIF),
                    reason(QT_COACH_REASON_ACCES_PLATEFORME),
                    reason(QT_COACH_REASON_SUPPORT_DE_COURS),
                    reason(QT_COACH_REASON_SUIVI_EXP_FOURNITURES),
                    reason(QT_COACH_REASON_PLANNING_FORMATION),
                    reason(QT_COACH_REASON_NOTES_ET_EVALUATIONS),
                    reason(QT_COACH_REASON_PASSAGE_EXAMENS)
                ),
                MonthlyFormCommentAnswer(id(QT_COMMENT), default(QT_COMMENT))
            )
        ))
    }

    /**
     * The form is passed on as given, with no checks of its answers here.
     */
    fun push(form: MonthlyForm): Single<MFDomainErrorData> = repository.push(form)

    private fun id(type: QuestionsType) = rules.getQuestionId(type)

    /**
     * Defaults come back as strings, and the helpers below convert them for each answer type.
     */
    private fun default(type: QuestionsType) = rules.getQuestionDefaultValue(type)

    /**
     * A default that doesn't parse as an integer, such as "" or "3.5", becomes 0, while "4" gives
     * 4.
     */
    private fun rating(type: QuestionsType) = MonthlyFormRatingAnswer(id(type), type, default(type).toIntOrNull() ?: 0)

    /**
     * String.toBoolean is true only for "true", ignoring case, so "", "yes" or "1" leave the
     * reason unchecked.
     */
    private fun reason(type: QuestionsType) = MonthlyFormCoachingReasonAnswer(id(type), type, default(type).toBoolean())
}
