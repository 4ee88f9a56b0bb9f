package com.draledex.lib.ui.monthlyForm

/**
 * The monthly form as a screen component: the host calls initialize() once, startAsync() to ask the
 * LMS whether the form is due, and forwards its onResume / onPause / onDestroy.
 */
interface MonthlyFormComponent {
    fun initialize()
    fun startAsync()
    fun onResume()
    fun onPause()
    fun onDestroy()
}
