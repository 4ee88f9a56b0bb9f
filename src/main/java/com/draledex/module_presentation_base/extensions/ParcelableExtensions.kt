package com.draledex.module_presentation_base.extensions

import android.os.Parcel
import android.os.Parcelable

/**
 * A copy made by writing the object to a parcel and reading it back.
 */
fun <T : Parcelable> T.deepClone(): T? {
    val parcel = Parcel.obtain()
    return try {
        parcel.writeParcelable(this, 0)
        parcel.setDataPosition(0)
        parcel.readParcelable(this.javaClass.classLoader)
    } finally {
        parcel.recycle()
    }
}
