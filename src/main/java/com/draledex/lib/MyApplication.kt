/*
 * Gives the application one FirebaseAnalytics instance, created the first time tracker is read.
 */
package com.draledex.lib

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics

class MyApplication : Application() {
    /**
     * Analytics of the library's screens.
     */
    val tracker: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }
}
