/*
 * Inflates the rules layout and loads a bundled HTML page into its WebView. The accept button is
 * enabled only while the switch is checked. Button state, switch state and a relative scroll
 * fraction go into the Bundle. On restore the two flags are applied at once, but the fraction
 * waits for onPageFinished. Switch and button callbacks are attached only between
 * registerToObservables and unregisterFromObservables, and each button click is forwarded to every
 * registered listener.
 */
package com.draledex.lib.ui.internalRules.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Switch

import com.draledex.module_presentation_base.viewMvc.BaseObservableViewMvc
import com.studilib.R

import kotlin.math.roundToInt

class InternalRulesViewMvcImpl(inflater: LayoutInflater, parent: ViewGroup?) : InternalRulesViewMvc,
        BaseObservableViewMvc<InternalRulesViewMvc.Listener>(), CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    companion object {
        private const val SWITCH_INSTANCE = "switch_instance"
        private const val BUTTON_INSTANCE = "button_instance"
        private const val WEBVIEW_INSTANCE = "webview_instance"
        /**
         * Marks that no scroll fraction was restored, so onPageFinished does not scroll.
         */
        private const val DEFAULT_SCROLL_POSITION = -1f
    }

    private val containerView: View = inflater.inflate(R.layout.internal_rules_layout, parent, false)
    /**
     * Holds the restored fraction until the page has loaded.
     */
    private var webViewProgress: Float = DEFAULT_SCROLL_POSITION

    init {
        setRootView(containerView)
        initViews()
    }

    private fun initViews() {
        // The view starts locked, with the button disabled and the switch off;
        // onRestoreInstanceState may overwrite both flags later.
        containerView.findViewById<Button>(R.id.ir_ok_button).isEnabled = false
        containerView.findViewById<Switch>(R.id.ir_switch).isChecked = false
        containerView.findViewById<WebView>(R.id.ir_webview).apply {
            webViewClient = MyWebViewClient()
        }
        containerView.findViewById<WebView>(R.id.ir_webview)
                .loadUrl("file:///android_asset/reglementInterieur.html")
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // The keys are private to this class, so these values cannot clash with the fragment's own
        // saved state.
        outState.putBoolean(BUTTON_INSTANCE, containerView.findViewById<Button>(R.id.ir_ok_button).isEnabled)
        outState.putBoolean(SWITCH_INSTANCE, containerView.findViewById<Switch>(R.id.ir_switch).isChecked)
        outState.putFloat(WEBVIEW_INSTANCE, getVerticalScrollPosition(containerView.findViewById(R.id.ir_webview)))
    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        containerView.findViewById<Button>(R.id.ir_ok_button).isEnabled =
                savedInstanceState.getBoolean(BUTTON_INSTANCE, false)
        containerView.findViewById<Switch>(R.id.ir_switch).isChecked =
                savedInstanceState.getBoolean(SWITCH_INSTANCE, false)
        // Applied later by MyWebViewClient, because the page may not have loaded yet.
        webViewProgress = savedInstanceState.getFloat(WEBVIEW_INSTANCE, DEFAULT_SCROLL_POSITION)
    }

    override fun registerToObservables() {
        super.registerToObservables()
        containerView.findViewById<Switch>(R.id.ir_switch).setOnCheckedChangeListener(this)
        containerView.findViewById<Button>(R.id.ir_ok_button).setOnClickListener(this)
    }

    override fun unregisterFromObservables() {
        super.unregisterFromObservables()
        // Clearing the callbacks means toggles and clicks made while unregistered do not change
        // the button or notify anyone.
        containerView.findViewById<Switch>(R.id.ir_switch).setOnCheckedChangeListener(null)
        containerView.findViewById<Button>(R.id.ir_ok_button).setOnClickListener(null)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The button follows the switch both ways, so unchecking it disables accept again.
        containerView.findViewById<Button>(R.id.ir_ok_button).isEnabled = isChecked
    }

    override fun onClick(v: View?) {
        listeners.forEach {
            it.onClickOnAccept()
        }
    }

    /**
     * For example, scrollY 600, top 100 and contentHeight 1000 give 0.5. A contentHeight of 0
     * gives NaN or Infinity.
     */
    private fun getVerticalScrollPosition(webView: WebView): Float = (webView.scrollY - webView.top) /
            webView.contentHeight.toFloat()

    inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            // The scroll is posted 50 ms after the page finishes instead of running right away.
            if (webViewProgress != DEFAULT_SCROLL_POSITION) view.postDelayed({
                // For example, fraction 0.5, contentHeight 1000 and top 100 give 900 × 0.5 + 100 =
                // 550.
                val position = (containerView.findViewById<WebView>(R.id.ir_webview).contentHeight -
                        containerView.findViewById<WebView>(R.id.ir_webview)
                                .top) * webViewProgress +
                        containerView.findViewById<WebView>(R.id.ir_webview).top
                // A saved position computed from empty content is not a number and cannot be restored
                if (!position.isNaN()) {
                    containerView.findViewById<WebView>(R.id.ir_webview).scrollTo(0, position.roundToInt())
                }
            }, 50)

            super.onPageFinished(view, url)
        }
    }

}
