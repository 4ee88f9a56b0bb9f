/*
 * Holds the user's answers as one Parcelable, so they can be saved in a Bundle and rebuilt.
 * writeToParcel writes the seven parts in a fixed order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.draledex.lib.ui.monthlyForm.presentation.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * The user's answers as the pages show and change them.
 */
interface UserMonthlyForm : Parcelable {
    val accueilRating: AccueilRating
    val contenuRating: ContenuRating
    val formateurRating: FormateurRating
    val toolsRating: ToolsRating
    val accompagnementRating: AccompagnementRating
    val coaching: Coaching
    val comment: Comment
}

class UserMonthlyFormImpl(
    override val accueilRating: AccueilRating,
    override val contenuRating: ContenuRating,
    override val formateurRating: FormateurRating,
    override val toolsRating: ToolsRating,
    override val accompagnementRating: AccompagnementRating,
    override val coaching: Coaching,
    override val comment: Comment
) : UserMonthlyForm {

    /**
     * The reads must follow writeToParcel's order exactly, because swapping two of them misreads
     * every part after them.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readAccueilRating(),
        parcel.readContenuRating(),
        parcel.readFormateurRating(),
        parcel.readToolsRating(),
        parcel.readAccompagnementRating(),
        parcel.readCoaching(),
        parcel.readComment()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeAccueilRating(accueilRating)
        parcel.writeContenuRating(contenuRating)
        parcel.writeFormateurRating(formateurRating)
        parcel.writeToolsRating(toolsRating)
        parcel.writeAccompagnementRating(accompagnementRating)
        parcel.writeCoaching(coaching)
        parcel.writeComment(comment)
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserMonthlyFormImpl> {
            override fun createFromParcel(parcel: Parcel) = UserMonthlyFormImpl(parcel)
            override fun newArray(size: Int) = arrayOfNulls<UserMonthlyFormImpl>(size)
        }
    }
}
