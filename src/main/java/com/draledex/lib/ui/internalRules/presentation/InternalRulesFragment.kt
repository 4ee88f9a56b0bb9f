/*
 * Shows the internal rules in a dialog that cannot be cancelled and reports acceptance through its
 * own listener. onCreate builds the controller, and onCreateView builds the view, binds it to the
 * controller and applies any saved state. The fragment registers as the controller's listener in
 * onStart and removes itself in onStop, so acceptance is only relayed while the fragment is
 * started. On tablets the dialog gets an AppCompat dialog theme and a fixed size from resources.
 */
package com.draledex.lib.ui.internalRules.presentation

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.studilib.R

class InternalRulesFragment : DialogFragment(), InternalRulesController.Listener {
    companion object {
        const val FRAGMENT_TAG = "InternalRulesFragment"

        @JvmStatic
        fun newInstance() : InternalRulesFragment {
            return InternalRulesFragment()
        }
    }

    /**
     * Read from resources on each access, so it needs the fragment to be attached.
     */
    private val isTablet: Boolean
        get() = resources.getBoolean(R.bool.isTablet)

    /**
     * Receives onInternalRulesAcceptedByUser. It is cleared in onDestroy, so callbacks stop after
     * that.
     */
    var listener: Listener? = null
    private lateinit var mController: InternalRulesController
    private lateinit var mViewMvc: InternalRulesViewMvc
    /**
     * Tells the first onStart apart from later ones: the first calls controller onStart, and later
     * ones call onResume.
     */
    private var mControllerInitialized: Boolean = false


    interface Listener {
        /**
         * Callback for accepted internal Rules by user.
         */
        fun onInternalRulesAcceptedByUser()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mController = InternalRulesController()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewMvc = InternalRulesViewMvcImpl(inflater, container)
        mController.bindViewMvc(mViewMvc)

        // Restoring comes after bindViewMvc, because the controller forwards the saved state to
        // the bound view.
        if (savedInstanceState != null) {
            mController.onRestoreInstanceState(savedInstanceState)
        }

        return mViewMvc.rootView
    }

    override fun onStart() {
        super.onStart()
        mController.registerListener(this)
        if (mControllerInitialized) {
            mController.onResume()
        } else {
            mController.onStart()
            mControllerInitialized = true
        }
    }

    override fun onStop() {
        mController.unregisterListener(this)
        mController.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        // Dropping both the external listener and the controller's listeners keeps a late click
        // from reaching a destroyed host.
        listener = null

        mController.clearListeners()
        mController.onDestroy()

        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mController.onSaveInstanceState(outState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Together with the empty onBackPressed in onCreateDialog, this stops outside taps and the
        // back key from dismissing the dialog.
        isCancelable = false

        val window = dialog?.window
        val attributes = window?.attributes
        // The safe calls make this a no-op when there is no dialog or window.
        attributes?.windowAnimations = R.style.InternalRulesDialogAnimation

        // Phones keep the size given by the fragment_dialog theme, and tablets get explicit pixel
        // sizes from dimension resources.
        if (isTablet) {
            val height = resources.getDimension(R.dimen.fragment_dialog_height).toInt()
            val width = resources.getDimension(R.dimen.fragment_dialog_width).toInt()
            window?.setLayout(width, height)
        }
    }

    override fun getTheme(): Int {
        return if (isTablet)
            R.style.ThemeOverlay_AppCompat_Dialog
        else
            R.style.fragment_dialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The empty override swallows the back key, so accepting is the only way forward in the
        // dialog.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {}
        }
    }

    /**
     * Called from the controller's listener fan-out and passed on only if a listener is set.
     */
    override fun onInternalRulesAccepted() {
        listener?.onInternalRulesAcceptedByUser()
    }
}
