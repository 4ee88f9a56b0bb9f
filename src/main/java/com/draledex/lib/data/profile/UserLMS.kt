package com.draledex.lib.data.profile

import android.content.Context
import android.content.SharedPreferences

/**
 * The signed-in user of the LMS. The token is kept in the app's preferences.
 */
class UserLMS private constructor(private val preferences: SharedPreferences) {

    var mToken: String
        get() = preferences.getString(KEY_TOKEN, "") ?: ""
        set(value) = preferences.edit().putString(KEY_TOKEN, value).apply()

    companion object {
        private const val PREFERENCES = "user_lms"
        private const val KEY_TOKEN = "token"

        @JvmStatic
        fun getInstance(context: Context): UserLMS =
            UserLMS(context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE))
    }
}
