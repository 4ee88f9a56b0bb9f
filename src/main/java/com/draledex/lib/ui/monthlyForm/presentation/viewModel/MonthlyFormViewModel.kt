/*
 * Loads a user's monthly form for the screen, lets the UI edit a presentation copy, and sends the
 * edited answers back. fetchUserAnswers subscribes to the use case's fetch from an Anko doAsync
 * task and maps each MFDomainData into a Data with a status and a source. onFetchTerminated then
 * keeps the raw MonthlyForm and publishes its UserMonthlyForm on the fetch LiveData.
 * pushUserAnswers needs that fetch to have succeeded first: it copies the UI values back into the
 * kept form's answers, sends the form, and reports the outcome as a ServerResponseError on the
 * push LiveData. One CompositeDisposable holds every subscription and is disposed in onCleared.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewModel

import android.os.Parcelable

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.draledex.lib.ui.monthlyForm.data.datasource.ServerResponseError
import com.draledex.lib.ui.monthlyForm.domain.QuestionsType
import com.draledex.lib.ui.monthlyForm.domain.QuestionsType.*
import com.draledex.lib.ui.monthlyForm.domain.entities.ErrorSource
import com.draledex.lib.ui.monthlyForm.domain.entities.MFDomainData
import com.draledex.lib.ui.monthlyForm.domain.entities.MFDomainErrorData
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyForm
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormAnswers
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormCoachingAnswers
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormCoachingReasonAnswer
import com.draledex.lib.ui.monthlyForm.domain.usecases.UserMonthlyFormUseCase
import com.draledex.lib.ui.monthlyForm.presentation.entities.AccompagnementRating
import com.draledex.lib.ui.monthlyForm.presentation.entities.AccueilRating
import com.draledex.lib.ui.monthlyForm.presentation.entities.CoachContact
import com.draledex.lib.ui.monthlyForm.presentation.entities.CoachContactReason
import com.draledex.lib.ui.monthlyForm.presentation.entities.Coaching
import com.draledex.lib.ui.monthlyForm.presentation.entities.Comment
import com.draledex.lib.ui.monthlyForm.presentation.entities.ContenuRating
import com.draledex.lib.ui.monthlyForm.presentation.entities.FormateurRating
import com.draledex.lib.ui.monthlyForm.presentation.entities.MonthlyFormCoachContactReason
import com.draledex.lib.ui.monthlyForm.presentation.entities.MonthlyFormCoachContactReason.*
import com.draledex.lib.ui.monthlyForm.presentation.entities.MonthlyFormFailureCause
import com.draledex.lib.ui.monthlyForm.presentation.entities.MonthlyFormRateLevel
import com.draledex.lib.ui.monthlyForm.presentation.entities.ToolsRating
import com.draledex.lib.ui.monthlyForm.presentation.entities.UserMonthlyForm
import com.draledex.lib.ui.monthlyForm.presentation.entities.UserMonthlyFormImpl
import com.draledex.module_presentation_base.extensions.TAG
import com.draledex.module_presentation_base.extensions.deepClone
import com.draledex.module_presentation_base.extensions.loge
import com.draledex.module_presentation_base.extensions.logw
import com.draledex.module_presentation_base.extensions.setError
import com.draledex.module_presentation_base.extensions.setSuccess
import com.draledex.module_presentation_base.livedata.Data
import com.draledex.module_presentation_base.livedata.DefaultDataStatus
import com.draledex.module_presentation_base.livedata.SourceData

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import org.jetbrains.anko.doAsync

/**
 * Takes the use case as its only dependency; every fetch and push goes through it, and the two
 * outcomes are reported on separate LiveData streams.
 */
class MonthlyFormViewModel(
    private val usecase: UserMonthlyFormUseCase): ViewModel() {

    internal var isFormTerminated = false
    /**
     * The domain form from the last SUCCESS fetch. updateAnswers writes into its answers and push
     * sends it, so it stays null until onFetchTerminated sees SUCCESS, and pushUserAnswers fails
     * its check before that.
     */
    private var monthlyForm: MonthlyForm? = null
    internal var failureCause: MonthlyFormFailureCause = MonthlyFormFailureCause.UNKNOWN

    /**
     * Holds both the fetch and push subscriptions so onCleared can dispose them together and no
     * callback runs after the ViewModel is gone.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds the fetch state: LOADING while a request is in flight, then SUCCESS with a
     * UserMonthlyForm or ERROR with a message. Its current status is also what fetchUserAnswers
     * checks to refuse a repeat call.
     */
    private val fetchMutableLiveData = MutableLiveData<Data<UserMonthlyForm>>()
    /**
     * Carries only the push outcome; on success its data is null, and on a server error it holds
     * the ServerResponseError matched from the code.
     */
    private val pushMutableLiveData = MutableLiveData<Data<ServerResponseError>>()

    /**
     * Observes fetchMutableLiveData so a SUCCESS value is copied straight into the kept domain
     * answers.
     */
    private val mediatorLiveData = MediatorLiveData<Data<UserMonthlyForm>>()
    init {
        // To directly update the 'MonthlyFormAnswers' with the UI info
        mediatorLiveData.addSource(fetchMutableLiveData, {

            it?.run {

                // Only a SUCCESS value with a kept form is copied; while LOADING or on ERROR there
                // is no UserMonthlyForm to read, and data!! would throw.
                if ((responseType === DefaultDataStatus.SUCCESS) && (monthlyForm?.answers != null)) {
                    updateAnswers(monthlyForm!!.answers, it.data!!)
                }
            }
        })
    }

    // ----- BEGIN Public Methods ------
    fun fetchUserAnswers() {

        // Repeat calls are ignored once data is loaded or while a request is pending. For example,
        // a second call after SUCCESS returns here, while a call after ERROR, or before any value
        // exists, starts a new fetch.
        if (fetchMutableLiveData.value?.responseType === DefaultDataStatus.SUCCESS) {
            logw("Action NOT performed: Data status = SUCCESS -> Data already fetched!")

            return

        } else if (fetchMutableLiveData.value?.responseType === DefaultDataStatus.LOADING) {
            logw("Action NOT performed: Data status = LOADING -> Waiting for repository response")

            return
        }

        // LOADING is set before the request starts, so any call arriving meanwhile hits the guard
        // above. Assigning value directly requires the main thread.
        fetchMutableLiveData.value = Data(DefaultDataStatus.LOADING)
        // Performs work on a background thread
        doAsync { usecase
                .fetch()
                .map { mapToPresentation(it) }
                .subscribe(::onFetchTerminated, ::onFetchError)
                .addTo(compositeDisposable)
        }
    }

    /**
     * Needs a prior successful fetch. Without one, the check below throws IllegalStateException,
     * or the !! on the fetch LiveData throws NullPointerException.
     */
    fun pushUserAnswers() {

        // Copied to a local so the check can smart-cast it to non-null, and so the async block
        // sends this same instance.
        val monthlyForm = this.monthlyForm
        check ( monthlyForm != null ) { "${TAG()} - pushUserAnswers() : monthlyForm must be NOT null!" }

        val monthlyFormAnswers = monthlyForm.answers
        // Writes the current UI values into the same answers object the kept form owns, so the
        // form pushed below carries them rather than the values from the last sync.
        updateAnswers(monthlyFormAnswers, fetchMutableLiveData.value!!.data!!)

        doAsync { usecase
                .push(monthlyForm)
                .map { mapToPresentation(it) }
                .subscribe(::onPushTerminated, ::onPushError)
                .addTo(compositeDisposable)
        }
    }


    /**
     * Exposed as mutable, so the same stream can be written as well as observed through this
     * getter.
     */
    fun getFetchLiveData(): MutableLiveData<Data<UserMonthlyForm>> = fetchMutableLiveData
    fun getPushLiveData(): LiveData<Data<ServerResponseError>> = pushMutableLiveData

    /**
     * Runs the fetched UserMonthlyForm through deepClone as a Parcelable and casts the result
     * back. It throws if nothing has been fetched yet, if the data is not Parcelable, or if the
     * clone returns null.
     */
    fun getUserMonthlyForm(): UserMonthlyForm = (fetchMutableLiveData.value!!
        .data!! as Parcelable)
        .deepClone()!! as UserMonthlyForm
    // ----- END Public Methods ------

    override fun onCleared() {
        // Disposing first stops any late fetch or push callback from writing to the LiveData
        // objects after clearing.
        compositeDisposable.dispose()
        // Detaches the mediator so it no longer holds a link to the fetch stream.
        mediatorLiveData.removeSource(fetchMutableLiveData)
        super.onCleared()
    }

    // --------- BEGIN Callback Methods -----------

    private fun onFetchTerminated(data: Data<MonthlyForm>) {

        // Handles a fetch result already mapped by mapToPresentation, which only ever produces
        // SUCCESS or ERROR.
        data.responseType
            .let {
                when (it) {
                    // LOADING is set only by fetchUserAnswers itself, so receiving it from the
                    // stream is treated as a broken contract.
                    DefaultDataStatus.LOADING -> throw IllegalStateException("${TAG()}  - onFetchTerminated() - ERROR: responseType can NOT be 'DefaultDataStatus.LOADING'")
                    DefaultDataStatus.ERROR -> fetchMutableLiveData.setError(data.error!!.message, data.source)
                    DefaultDataStatus.SUCCESS -> {
                        // The form is kept before SUCCESS is published, so anything reacting to
                        // that value, such as the mediator source or a push, finds it already set.
                        monthlyForm = data.data
                        fetchMutableLiveData.setSuccess(data.data!!.toUserMonthlyForm(), data.source)
                    }
                    else -> Unit
                }
            }
    }

    /**
     * Any exception in the fetch stream ends as ERROR with an unknown source. Because the guard in
     * fetchUserAnswers blocks only SUCCESS and LOADING, a later call can retry.
     */
    private fun onFetchError(throwable: Throwable) {

        loge("ERROR", throwable)
        fetchMutableLiveData.setError(throwable.message, SourceData.SD_UNKNOWN)
    }

    private fun onPushTerminated(data: Data<ServerResponseError>) {

        data.responseType
            .let {
                when (it) {
                    DefaultDataStatus.LOADING -> throw IllegalStateException("${TAG()}  - onPushTerminated() - ERROR: responseType can NOT be 'DefaultDataStatus.LOADING'")
                    // The ServerResponseError picked by mapToServerResponseError goes in as the
                    // data of the error.
                    DefaultDataStatus.ERROR -> pushMutableLiveData.setError(data.data, data.error?.message, data.source)
                    // Uses the private overload below, which posts SUCCESS with null data and no
                    // error from the callback thread.
                    DefaultDataStatus.SUCCESS -> pushMutableLiveData.setSuccess(data.source)
                    else -> Unit
                }
        }
    }

    /**
     * Stream exceptions during push surface as ERROR with an unknown source and no
     * ServerResponseError.
     */
    private fun onPushError(throwable: Throwable) {

        loge("ERROR", throwable)
        pushMutableLiveData.setError(throwable.message, SourceData.SD_UNKNOWN)
    }
    // --------- END Callback Methods -----------

    // --------- BEGIN Mapping Methods -----------
    private fun mapToPresentation(domainData: MFDomainData<MonthlyForm>): Data<MonthlyForm> =
            domainData.errorSource.let {

                // NONE becomes SUCCESS carrying the form, tagged as remote. SERVER and UNKNOWN
                // both become ERROR with no form, tagged remote or unknown respectively.
                when (it) {
                    ErrorSource.NONE -> Data(DefaultDataStatus.SUCCESS, domainData.data, source = SourceData.SD_REMOTE)
                    ErrorSource.SERVER -> Data(DefaultDataStatus.ERROR, source = SourceData.SD_REMOTE)
                    ErrorSource.UNKNOWN -> Data(DefaultDataStatus.ERROR, source = SourceData.SD_UNKNOWN)
                }
            }

    /**
     * Push outcome mapping: only a SERVER error carries a ServerResponseError, chosen from the
     * numeric codeError, and NONE is SUCCESS with null data.
     */
    private fun mapToPresentation(domainErrorData: MFDomainErrorData): Data<ServerResponseError> =
            domainErrorData.errorSource.let {
                when (it) {
                    ErrorSource.SERVER -> Data(DefaultDataStatus.ERROR, mapToServerResponseError(domainErrorData.codeError), source = SourceData.SD_REMOTE)
                    ErrorSource.NONE -> Data(DefaultDataStatus.SUCCESS, null, source = SourceData.SD_REMOTE)
                    ErrorSource.UNKNOWN -> Data(DefaultDataStatus.ERROR, null, source = SourceData.SD_UNKNOWN)
                }
            }

    /**
     * Scans the enum constants in declaration order and returns the first whose code matches. A
     * code that matches none, say one the server added later, falls through to PF_UNKNOWN.
     */
    private fun mapToServerResponseError(code: Int): ServerResponseError {

        for (error in ServerResponseError.values()) if (error.code == code) {
            return error
        }

        return ServerResponseError.PF_UNKNOWN
    }

    /**
     * Builds the editable presentation form from the domain answers. Each rating's stored int goes
     * through toRateLevel, and each coaching reason keeps its answer id and checked flag.
     */
    private fun MonthlyForm.toUserMonthlyForm(): UserMonthlyForm {

        val ratingsAnswers = answers.ratingAnswers

        val accueilRating = AccueilRating(
                id = ratingsAnswers.accueilAnswer.id,
                level = ratingsAnswers.accueilAnswer.value.toRateLevel())

        val contenuRating = ContenuRating(
                id = ratingsAnswers.contenuAnswer.id,
                level = ratingsAnswers.contenuAnswer.value.toRateLevel())

        val formateurRating = FormateurRating(
                id = ratingsAnswers.formateurAnswer.id,
                level = ratingsAnswers.formateurAnswer.value.toRateLevel())

        val toolsRating = ToolsRating(
                id = ratingsAnswers.toolsAnswer.id,
                level = ratingsAnswers.toolsAnswer.value.toRateLevel())

        val accompagnementRating = AccompagnementRating(
                id = ratingsAnswers.accompagnementAnswer.id,
                level = ratingsAnswers.accompagnementAnswer.value.toRateLevel())

        val comment = Comment(
                id = answers.commentAnswer.id,
                text = answers.commentAnswer.value)

        val coachContact = CoachContact(
                id = answers.coachingAnswers.coachContactAnswer.id,
                isEnabled = answers.coachingAnswers.coachContactAnswer.value)

        // The UI receives the reasons in this fixed order. updateAnswers finds each reason by type
        // rather than position, so reordering this list does not change which answer gets written.
        val coachContactReasons = listOf(

                answers.coachingAnswers.bilanPedagogiqueAnswer.toCoachContactReason(),
                answers.coachingAnswers.suiviAdministratifAnswer.toCoachContactReason(),
                answers.coachingAnswers.platformAnswer.toCoachContactReason(),
                answers.coachingAnswers.supportCoursAnswer.toCoachContactReason(),
                answers.coachingAnswers.fournituresAnswer.toCoachContactReason(),
                answers.coachingAnswers.formationAnswer.toCoachContactReason(),
                answers.coachingAnswers.evaluationsAnswer.toCoachContactReason(),
                answers.coachingAnswers.examensAnswer.toCoachContactReason())

        val coaching = Coaching(coachContact, coachContactReasons)

        return UserMonthlyFormImpl(
                accueilRating = accueilRating,
                contenuRating = contenuRating,
                formateurRating = formateurRating,
                toolsRating = toolsRating,
                accompagnementRating = accompagnementRating,
                coaching = coaching,
                comment = comment)
    }

    /**
     * Mutates the given answers in place, with no copy made. Callers rely on it being the kept
     * form's own answers object, so the change reaches what is pushed.
     */
    private fun updateAnswers(monthlyFormAnswers: MonthlyFormAnswers, userMonthlyForm: UserMonthlyForm) {

        // Update rating answers
        with(monthlyFormAnswers.ratingAnswers) {

            // Ratings are stored as the enum ordinal, so a level with ordinal 3 is saved as 3.
            // Reading it back through toRateLevel gives the same level only where
            // getRateTypeFromInt maps each ordinal to its own constant, and reordering
            // MonthlyFormRateLevel changes the numbers sent.
            accueilAnswer.value     = userMonthlyForm.accueilRating.level.ordinal
            contenuAnswer.value     = userMonthlyForm.contenuRating.level.ordinal
            formateurAnswer.value   = userMonthlyForm.formateurRating.level.ordinal
            toolsAnswer.value       = userMonthlyForm.toolsRating.level.ordinal
            accompagnementAnswer.value = userMonthlyForm.accompagnementRating.level.ordinal
        }

        // Update Coach answers
        with(monthlyFormAnswers.coachingAnswers) {

            coachContactAnswer.value = userMonthlyForm.coaching.coachContact.isEnabled

            // Each reason is written by type. An unrecognised type throws partway through, leaving
            // the ratings and any earlier reasons already updated.
            userMonthlyForm.coaching.reasons.forEach {
                getCoachingReasonAnswerBy(monthlyFormAnswers.coachingAnswers, it.type).value = it.isChecked
            }
        }

        // Update comment answer
        monthlyFormAnswers.commentAnswer.value = userMonthlyForm.comment.text
    }

    // --------- END Mapping Methods -----------

    // --------- BEGIN Private Methods -----------
    private fun getCoachingReasonAnswerBy(coachingAnswers: MonthlyFormCoachingAnswers, reason: MonthlyFormCoachContactReason): MonthlyFormCoachingReasonAnswer =
            when (reason) {
                // Maps each of the eight reason types to its answer field, the reverse of
                // toCoachContactReasonType. Any other constant throws a RuntimeException.
                MFC_ACCES_PLATEFORME -> coachingAnswers.platformAnswer
                MFC_SUPPORT_DE_COURS -> coachingAnswers.supportCoursAnswer
                MFC_SUIVI_EXP_FOURNITURE -> coachingAnswers.fournituresAnswer
                MFC_PLANNING_FORMATION -> coachingAnswers.formationAnswer
                MFC_NOTES_ET_EVALUATIONS -> coachingAnswers.evaluationsAnswer
                MFC_PASSAGE_EXAMENS -> coachingAnswers.examensAnswer
                MFC_SUIVI_ADMINISTRATIF -> coachingAnswers.suiviAdministratifAnswer
                MFC_BILAN_PEDAGOGIQUE -> coachingAnswers.bilanPedagogiqueAnswer
                else -> throw RuntimeException("MonthlyFormCoachingAnswers.getCoachingReasonAnswerBy() -> Error MonthlyFormCoachContactReason ($coachingAnswers) is NOT found!!")
            }
    // --------- END Private Methods -----------

    // --------- BEGIN Utility Methods -----------
    private fun MutableLiveData<Data<ServerResponseError>>.setSuccess(sourceData: SourceData) { postValue(Data(DefaultDataStatus.SUCCESS, null, null, sourceData)) }

    /**
     * Turns a stored rating int into its MonthlyFormRateLevel through getRateTypeFromInt.
     */
    private fun Int.toRateLevel() = MonthlyFormRateLevel.getRateTypeFromInt(this)

    /**
     * Keeps the answer id and checked value, and converts the question type. This throws if the
     * answer's type is not one of the eight coach reasons.
     */
    private fun MonthlyFormCoachingReasonAnswer.toCoachContactReason() =
            CoachContactReason(id, type.toCoachContactReasonType(), value)

    private fun QuestionsType.toCoachContactReasonType() =
            when (this) {
                // Pairs each coach-reason QuestionsType with its presentation constant; every
                // other question type is rejected by the else branch.
                QT_COACH_REASON_ACCES_PLATEFORME -> MFC_ACCES_PLATEFORME
                QT_COACH_REASON_SUPPORT_DE_COURS -> MFC_SUPPORT_DE_COURS
                QT_COACH_REASON_SUIVI_EXP_FOURNITURES -> MFC_SUIVI_EXP_FOURNITURE
                QT_COACH_REASON_PLANNING_FORMATION -> MFC_PLANNING_FORMATION
                QT_COACH_REASON_NOTES_ET_EVALUATIONS -> MFC_NOTES_ET_EVALUATIONS
                QT_COACH_REASON_PASSAGE_EXAMENS -> MFC_PASSAGE_EXAMENS
                QT_COACH_REASON_SUIVI_ADMINISTRATIF -> MFC_SUIVI_ADMINISTRATIF
                QT_COACH_REASON_BILAN_PEDAGOGIQUE -> MFC_BILAN_PEDAGOGIQUE
                else -> throw RuntimeException("QuestionsType.toCoachContactReasonType() -> Error QuestionType ($this) is NOT a Coach contact reason!!")
            }

    private fun MonthlyFormCoachContactReason.toQuestionType() =
            when (this) {
                // Reverse of toCoachContactReasonType, turning each reason constant back into its
                // QuestionsType.
                MFC_ACCES_PLATEFORME -> QT_COACH_REASON_ACCES_PLATEFORME
                MFC_SUPPORT_DE_COURS -> QT_COACH_REASON_SUPPORT_DE_COURS
                MFC_SUIVI_EXP_FOURNITURE -> QT_COACH_REASON_SUIVI_EXP_FOURNITURES
                MFC_PLANNING_FORMATION -> QT_COACH_REASON_PLANNING_FORMATION
                MFC_NOTES_ET_EVALUATIONS -> QT_COACH_REASON_NOTES_ET_EVALUATIONS
                MFC_PASSAGE_EXAMENS -> QT_COACH_REASON_PASSAGE_EXAMENS
                MFC_SUIVI_ADMINISTRATIF -> QT_COACH_REASON_SUIVI_ADMINISTRATIF
                MFC_BILAN_PEDAGOGIQUE -> QT_COACH_REASON_BILAN_PEDAGOGIQUE
                else -> throw RuntimeException("MonthlyFormCoachContactReason.toQuestionType() -> Error MonthlyFormCoachContactReason ($this) is NOT found!!")
            }

    // --------- END Utility Methods -----------

}
