/*
 * Holds whether the next button of one page, identified by its page type id, is enabled, and
 * parcels it as two ints. writeToParcel and createFromParcel use the same field order, and any
 * nonzero int reads back as true. Android finds the Creator through the static CREATOR field that
 * @JvmField exposes.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent

import android.os.Parcel
import android.os.Parcelable

class ButtonsState(
    val pageTypeId: Int,
    var isEnabled: Boolean
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pageTypeId)
        parcel.writeInt(if (isEnabled) 1 else 0)
    }

    class Creator : Parcelable.Creator<ButtonsState> {
        override fun createFromParcel(`in`: Parcel): ButtonsState {
            return ButtonsState(
                `in`.readInt(),
                `in`.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ButtonsState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ButtonsState> = ButtonsState.Creator()
    }
}
