/*
 * Carries a resource's id, media URL and poster URL to the reader as a Parcelable.
 */
package com.draledex.module_communication.jwPlayerDataProvider.presentation.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * What the JwPlayer reader plays: the media file's URL and its poster image.
 */
data class JwPlayerDataConfig(val resourceId: String, val resourceUrl: String, val posterUrl: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resourceId)
        parcel.writeString(resourceUrl)
        parcel.writeString(posterUrl)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<JwPlayerDataConfig> {
        /**
         * Fields are read back in the order writeToParcel wrote them. Each read is asserted
         * non-null because all three properties are non-null, so every parcel written by
         * writeToParcel holds them.
         */
        override fun createFromParcel(parcel: Parcel) =
            JwPlayerDataConfig(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<JwPlayerDataConfig>(size)
    }
}
