/*
 * Asks a server whether the user must accept internal rules, shows an InternalRulesFragment dialog
 * when needed, and sends the acceptance back once the user agrees. start() runs the fetch on the
 * io scheduler and handles its result on the main thread, and a positive answer leads to
 * showDialogFragment(). If the host is paused, the dialog is parked in pendingDialog and shown by
 * the next onResume(). The fragment's accept callback triggers the push, which either dismisses
 * the dialog or shows an error alert. Both subscriptions live in one CompositeDisposable that
 * onDestroy() clears, after which start() throws.
 */
package com.draledex.lib.ui.internalRules

import android.app.AlertDialog
import android.content.Context

import androidx.fragment.app.FragmentManager

import com.draledex.lib.ui.internalRules.data.InternalRulesRepositoryImpl
import com.draledex.lib.ui.internalRules.datasource.FetchInternalRulesApi
import com.draledex.lib.ui.internalRules.datasource.FetchInternalRulesDataSourceImpl
import com.draledex.lib.ui.internalRules.datasource.PushInternalRulesApi
import com.draledex.lib.ui.internalRules.datasource.PushInternalRulesDataSourceImpl
import com.draledex.lib.ui.internalRules.domain.FetchData
import com.draledex.lib.ui.internalRules.domain.InternalRulesUseCase
import com.draledex.lib.ui.internalRules.domain.Status
import com.draledex.lib.ui.internalRules.presentation.InternalRulesFragment
import com.draledex.module_network.createNetworkClient
import com.draledex.module_presentation_base.extensions.TAG
import com.draledex.module_presentation_base.extensions.loge
import com.studilib.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * userId and token are not stored; they are only read while building the use case during
 * construction.
 */
internal class InternalRulesImpl(
    private val context: Context,
    private val supportFragmentManager: FragmentManager,
    userId: Int,
    token: String
) : InternalRules,
    InternalRulesFragment.Listener{

    /**
     * Collects the fetch and push subscriptions so onDestroy() can cancel any request still in
     * flight and stop its callbacks.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Built once at construction, so context must already be able to resolve string resources by
     * then.
     */
    private val usecase = getUseCase(userId, token)

    /**
     * Holds a dialog that was ready while the host was paused; onResume() shows it and then clears
     * it.
     */
    private var pendingDialog: InternalRulesFragment? = null

    private var isDestroyed: Boolean = false
    /**
     * Starts false and is true only between onResume() and onPause(), so a result that arrives
     * before the first onResume() is deferred.
     */
    private var canShowDialogs: Boolean = false

    override fun start() {
        // Once onDestroy() has disposed the subscriptions, a new fetch would have nothing to
        // cancel it, so this is rejected.
        if (this.isDestroyed) {
            throw IllegalStateException(
                "${TAG(this)} - start() -> ERROR: cannot call this method after destroy()" +
                        " has been called!"
            )
        }

        this.checkIfHasToShowInternalRulesAsync()
    }

    override fun onResume() {
        this.canShowDialogs = true

        val pendingDialog = this.pendingDialog
        // The isAdded and isRemoving checks skip a fragment that the FragmentManager is already
        // showing or tearing down.
        if (pendingDialog != null && !pendingDialog.isAdded && !pendingDialog.isRemoving) {
            pendingDialog.listener = this
            pendingDialog.show(this.supportFragmentManager, InternalRulesFragment.FRAGMENT_TAG)
        }
        // Cleared whether or not it was shown, so a parked dialog is shown at most once.
        this.pendingDialog = null
    }

    override fun onPause() {
        this.canShowDialogs = false
    }

    override fun onDestroy() {
        this.isDestroyed = true
        this.compositeDisposable.dispose()

        // Dropping the parked dialog keeps a later onResume() from showing it on a destroyed host.
        this.pendingDialog = null
    }

    override fun onInternalRulesAcceptedByUser() {
        this.pushUserAcceptsInternalRules()
    }

    private fun getUseCase(userId: Int, token: String): InternalRulesUseCase {
        val baseUrl = context.getString(R.string.PREFIX_LMS_URL)
        // One client serves both APIs; the full endpoint URLs are passed separately below.
        val networkClient = createNetworkClient(
            baseUrl = baseUrl,
            needTLS12ForPreLollipop = false,

            )
        val internalRulesApi = networkClient.create(
            FetchInternalRulesApi::class.java
        )

        val pushInternalRulesApi = networkClient.create(
            PushInternalRulesApi::class.java
        )
        // For userId 42, the fetch URL is the base URL followed by
        // "api/connection/user/42/MustUserAcceptInternalRules". Both data sources get the token as
        // "Bearer " plus the token.
        return InternalRulesUseCase(
            repository = InternalRulesRepositoryImpl(
                fetchDatasource = FetchInternalRulesDataSourceImpl(
                    api = internalRulesApi,
                    token = "Bearer $token",
                    url = StringBuilder().apply {
                        append(context.getString(R.string.PREFIX_LMS_URL))
                        append("api/connection/user/$userId/MustUserAcceptInternalRules")
                    }.toString()
                ),
                pushDatasource = PushInternalRulesDataSourceImpl(
                    api = pushInternalRulesApi,
                    token = "Bearer $token",
                    url = StringBuilder().apply {
                        append(context.getString(R.string.PREFIX_LMS_URL))
                        append("api/connection/user/$userId/UserAcceptsInternalRules")
                    }.toString()
                )
            )
        )
    }

    private fun checkIfHasToShowInternalRulesAsync() {
        // The subscription is built on a background thread, but the disposable is added on the UI
        // thread, so compositeDisposable is only touched from the main thread.
        doAsync {
            val disposable = usecase.checkIfRulesAcceptedByUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onFetchDataTerminated(it) },
                    { onFetchDataError(it) }
                )
            uiThread {
                compositeDisposable.add(disposable)
            }
        }
    }

    private fun onFetchDataTerminated(fetchData: FetchData) {
        // Only IRS_SUCCESS carries a payload, which is read as the Boolean that decides whether to
        // show the dialog.
        when (fetchData.status) {
            Status.IRS_SUCCESS -> onFetchDataSuccess(fetchData.data!!)
            Status.IRS_FAILED -> onFetchDataFailed()
            Status.IRS_ERROR -> onFetchDataError()
        }
    }

    private fun onFetchDataFailed() {
        loge(this, "Failed to fetch data from server")
    }

    private fun onFetchDataError(throwable: Throwable? = null) {
        loge(this, "An error occurred while trying to fetch data", throwable)
    }

    private fun onFetchDataSuccess(showInternalRules : Boolean) {
        // False means the user has nothing left to accept, so no dialog is created.
        if(!showInternalRules){
            return
        }
        showDialogFragment()
    }

    private fun pushUserAcceptsInternalRules() {
        doAsync {
            val disposable = usecase.pushUserAcceptsInternalRules()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onPushDataTerminated(it) },
                    { onPushDataError(it) }
                )

            uiThread {
                compositeDisposable.add(disposable)
            }
        }
    }

    private fun onPushDataTerminated(status: Status) {
        // On success the dialog is closed. On failure or error the user gets an alert instead, and
        // the rules dialog stays open until that alert is confirmed.
        when (status) {
            Status.IRS_SUCCESS -> onPushDataSuccess()
            Status.IRS_FAILED -> onPushDataFailed()
            Status.IRS_ERROR -> onPushDataError()
        }
    }

    private fun onPushDataSuccess() {
        dismissFragment()
    }

    private fun onPushDataFailed() {
        showMessageError()
    }

    private fun onPushDataError(throwable: Throwable? = null) {
        loge(this, "An error occurred while pushing user agreement", throwable)
        showMessageError()
    }

    private fun showMessageError(){
        // The alert cannot be cancelled, so the user must press OK. OK closes both the alert and
        // the rules dialog, even though the acceptance was not recorded.
        AlertDialog.Builder(this.context)
            .setTitle("Une erreur s'est produite!")
            .setMessage("L'acceptation du réglement intérieur n'a pu être pris en compte. \n" +
                    "Celui-ci vous sera reproposé ultérieurement.")
            .setCancelable(false)
            .setPositiveButton(context.getString(R.string.ok)) { di, _ ->
                di.dismiss()
                dismissFragment()
            }
            .create()
            .show()
    }

    private fun dismissFragment() {
        // The fragment is found by the same tag used by show(); if nothing is registered under it,
        // nothing happens. dismissAllowingStateLoss() lets this run even after state was saved.
        val fragment =
            this.supportFragmentManager.findFragmentByTag(InternalRulesFragment.FRAGMENT_TAG)
                    as? InternalRulesFragment
        fragment?.dismissAllowingStateLoss()
    }

    private fun showDialogFragment() {
        // This may be an existing fragment rather than a new one, which is why the added and
        // removing checks follow.
        val newFragment = this.createInternalRulesFragment()

        // While the host is paused, the fragment is only parked here and gets its listener in
        // onResume().
        if (!this.canShowDialogs) {
            this.pendingDialog = newFragment
            return
        }

        if (!newFragment.isAdded && !newFragment.isRemoving) {
            newFragment.show(this.supportFragmentManager, InternalRulesFragment.FRAGMENT_TAG)
        }

        // The listener is set on both the newly shown and the reused fragment, so acceptance
        // always reaches onInternalRulesAcceptedByUser().
        newFragment.listener = this
    }


    private fun createInternalRulesFragment(): InternalRulesFragment {

        // A fragment already registered under FRAGMENT_TAG (for example one restored by
        // the FragmentManager) is reused, so no second dialog is stacked. The same tag is used by
        // show() and dismissFragment().
        val currentInternalRulesFragment =
            this.getCurrentInternalRulesFragment()

        return currentInternalRulesFragment
            ?: InternalRulesFragment.newInstance()
    }

    private fun getCurrentInternalRulesFragment(): InternalRulesFragment? {
        val fragment = this.supportFragmentManager.findFragmentByTag(
            InternalRulesFragment.FRAGMENT_TAG
        )
        // The safe cast yields null when the tag is held by a fragment of another type, and a
        // fresh instance is then created.
        return fragment as? InternalRulesFragment
    }
}
