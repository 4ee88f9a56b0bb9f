package com.draledex.lib.ui.internalRules.presentation

import android.os.Bundle

import com.draledex.module_presentation_base.viewMvc.ObservableViewMvc

interface InternalRulesViewMvc : ObservableViewMvc<InternalRulesViewMvc.Listener> {
    interface Listener {
        fun onClickOnAccept()
    }

    fun onSaveInstanceState(outState: Bundle)

    fun onRestoreInstanceState(savedInstanceState: Bundle)
}
