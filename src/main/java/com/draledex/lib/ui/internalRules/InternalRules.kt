package com.draledex.lib.ui.internalRules

/**
 * Asks the LMS whether the user must accept the internal rules and, if so, shows them until they
 * are accepted. The host forwards its lifecycle: dialogs are shown only between onResume and
 * onPause, and nothing may be started after onDestroy.
 */
interface InternalRules {
    fun start()
    fun onResume()
    fun onPause()
    fun onDestroy()
}
