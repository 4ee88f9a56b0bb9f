package com.draledex.module_presentation_base.extensions

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityHelper {
    @Suppress("DEPRECATION")
    fun isConnectedToNetwork(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }

    fun isNotConnectedToNetwork(context: Context): Boolean = !isConnectedToNetwork(context)
}
