// Stand-in for Firebase Remote Config (not served): getInstance, fetchAndActivate and getBoolean.
// There is no Remote Config server here, so every fetch fails as it does on a device offline, and
// values keep their static default (false for a boolean).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import java.io.IOException

class FirebaseRemoteConfig private constructor() {

    fun fetchAndActivate(): Task<Boolean> = Task(false, IOException("Remote Config: no server to fetch from"))

    fun getBoolean(key: String): Boolean = false

    companion object {
        private val INSTANCE = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = INSTANCE
    }
}
