/*
 * Sits between the rules view and its host: the view's accept click is relayed to this
 * controller's own listeners, and save/restore calls go on to the bound view. bindViewMvc must run
 * before any method that touches viewMvc, because the lateinit field throws until it is set. The
 * onStart, onStop, onResume and onDestroy hooks have empty bodies.
 */
package com.draledex.lib.ui.internalRules.presentation

import android.os.Bundle

import com.draledex.module_presentation_base.viewMvc.BaseObservableViewMvc

class InternalRulesController : BaseObservableViewMvc<InternalRulesController.Listener>(),
                                InternalRulesViewMvc.Listener {

    private lateinit var viewMvc: InternalRulesViewMvc

    interface Listener {
        fun onInternalRulesAccepted()
    }

    fun onStart() {

    }

    fun onStop() {

    }

    fun onSaveInstanceState(outState: Bundle) {
        viewMvc.onSaveInstanceState(outState)
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle) {
        viewMvc.onRestoreInstanceState(savedInstanceState)
    }

    fun bindViewMvc(viewMvc: InternalRulesViewMvc) {
        this.viewMvc = viewMvc
    }

    override fun registerToObservables() {
        super.registerToObservables()
        // Listens to the view through the same register and unregister pair that the base class
        // handles.
        viewMvc.registerListener(this)
    }

    override fun unregisterFromObservables() {
        super.unregisterFromObservables()
        viewMvc.unregisterListener(this)
    }

    fun onResume() {
    }

    /**
     * Each accept click reaches every registered listener, and does nothing when none are
     * registered.
     */
    override fun onClickOnAccept() {
        listeners.forEach {
            it.onInternalRulesAccepted()
        }
    }

    fun onDestroy() {

    }
}
