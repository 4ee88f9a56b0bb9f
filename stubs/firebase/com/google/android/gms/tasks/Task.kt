// Stand-in for Google Play services' Task (not served), as the Firebase Remote Config stand-in
// returns it: a task already complete, which hands itself to a completion listener at once.
package com.google.android.gms.tasks

class Task<T>(val isSuccessful: Boolean, val exception: Exception?) {
    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = apply { listener.onComplete(this) }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
