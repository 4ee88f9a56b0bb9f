/*
 * The answers to one released form, ready to push: its id and version, where they come from, and
 * three groups of answers, five ratings, the coaching choice with eight reasons, and a comment.
 * Each answer keeps its question's id on the LMS next to its value. Values are vars, so an answer
 * can be set after the form is built. MonthlyFormMetaData pairs whether to show the form with the
 * release it is about, and MonthlyFormRelease is Parcelable so it can travel in a Bundle.
 */
package com.draledex.lib.ui.monthlyForm.domain.entities

import android.os.Parcel
import android.os.Parcelable
import com.draledex.lib.ui.monthlyForm.domain.QuestionsType

class MonthlyForm(
    val id: Int,
    val version: Int,
    val sourceInfo: MonthlyFormSource,
    val answers: MonthlyFormAnswers
)

class MonthlyFormSource(val osName: String, val appCodeVersion: String)

class MonthlyFormAnswers(
    val ratingAnswers: MonthlyFormRatingAnswers,
    val coachingAnswers: MonthlyFormCoachingAnswers,
    val commentAnswer: MonthlyFormCommentAnswer
)

/**
 * Each rating also keeps its QuestionsType, which the coach contact and the comment do not.
 */
class MonthlyFormRatingAnswers(
    val accueilAnswer: MonthlyFormRatingAnswer,
    val contenuAnswer: MonthlyFormRatingAnswer,
    val formateurAnswer: MonthlyFormRatingAnswer,
    val toolsAnswer: MonthlyFormRatingAnswer,
    val accompagnementAnswer: MonthlyFormRatingAnswer
)

class MonthlyFormCoachingAnswers(
    val coachContactAnswer: MonthlyFormCoachingAnswer,
    val bilanPedagogiqueAnswer: MonthlyFormCoachingReasonAnswer,
    val suiviAdministratifAnswer: MonthlyFormCoachingReasonAnswer,
    val platformAnswer: MonthlyFormCoachingReasonAnswer,
    val supportCoursAnswer: MonthlyFormCoachingReasonAnswer,
    val fournituresAnswer: MonthlyFormCoachingReasonAnswer,
    val formationAnswer: MonthlyFormCoachingReasonAnswer,
    val evaluationsAnswer: MonthlyFormCoachingReasonAnswer,
    val examensAnswer: MonthlyFormCoachingReasonAnswer
)

/**
 * A rating, from 0 (none given) up.
 */
class MonthlyFormRatingAnswer(val id: Int, val type: QuestionsType, var value: Int)

/**
 * Whether the user wants the coach to contact them; null while unanswered.
 */
class MonthlyFormCoachingAnswer(val id: Int, var value: Boolean?)

/**
 * A reason is a plain Boolean: it is either checked or not, while the coach contact can still be
 * unanswered.
 */
class MonthlyFormCoachingReasonAnswer(val id: Int, val type: QuestionsType, var value: Boolean)

class MonthlyFormCommentAnswer(val id: Int, var value: String)

class MonthlyFormMetaData(val showForm: Boolean, val currentReleasedForm: MonthlyFormRelease)

/**
 * The form the LMS has released: the fragment gets it in its arguments.
 */
class MonthlyFormRelease(val id: Int, val version: Int) : Parcelable {

    // The id is written before the version, and createFromParcel reads them back in that order;
    // changing one side alone swaps the two values.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(version)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MonthlyFormRelease> {
            override fun createFromParcel(parcel: Parcel) = MonthlyFormRelease(parcel.readInt(), parcel.readInt())
            override fun newArray(size: Int) = arrayOfNulls<MonthlyFormRelease>(size)
        }
    }
}
