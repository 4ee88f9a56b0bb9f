/*
 * Decides whether to show a monthly form dialog and drives it to a stored outcome. The decision
 * uses a timestamp and a failure cause kept in default SharedPreferences, then a Firebase Remote
 * Config flag, then form metadata fetched over the network. A MonthlyFormFragment is shown under
 * the tag "MonthlyFormFragment". Callers must run initialize() before startAsync() and forward
 * onResume/onPause so dialogs created while paused wait for the next resume. The fragment reports
 * back through MonthlyFormListener, and each outcome rewrites the stored state that gates the next
 * attempt.
 */
package com.draledex.lib.ui.monthlyForm

import android.content.Context
import android.preference.PreferenceManager

import androidx.fragment.app.FragmentManager

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.draledex.lib.data.profile.UserLMS
import com.draledex.lib.ui.monthlyForm.data.MetadataMonthlyFormRepositoryImpl
import com.draledex.lib.ui.monthlyForm.data.RemoteConfigMonthlyFormRepositoryImpl
import com.draledex.lib.ui.monthlyForm.datasource.FetchMetadataMonthlyFormRemoteDataSourceImpl
import com.draledex.lib.ui.monthlyForm.datasource.FetchRemoteConfigMonthlyFormDataSourceImpl
import com.draledex.lib.ui.monthlyForm.datasource.MonthlyFormApi
import com.draledex.lib.ui.monthlyForm.domain.entities.ErrorSource
import com.draledex.lib.ui.monthlyForm.domain.entities.MFDomainData
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormMetaData
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormRelease
import com.draledex.lib.ui.monthlyForm.domain.usecases.MetadataMonthlyFormUseCase
import com.draledex.lib.ui.monthlyForm.domain.usecases.RemoteConfigMonthlyFormUseCase
import com.draledex.lib.ui.monthlyForm.presentation.MonthlyFormFragment
import com.draledex.lib.ui.monthlyForm.presentation.entities.MonthlyFormFailureCause
import com.draledex.module_network.createNetworkClient
import com.draledex.module_presentation_base.extensions.ConnectivityHelper
import com.draledex.module_presentation_base.extensions.TAG
import com.draledex.module_presentation_base.extensions.loge
import com.draledex.module_presentation_base.extensions.logi
import com.studilib.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MonthlyFormFragmentComponent(private val context: Context, private val supportFragmentManager: FragmentManager) : MonthlyFormComponent, MonthlyFormFragment.MonthlyFormListener {

    /**
     * Pairs a dialog created while the host was paused with the release it was built from, held in
     * pendingDialog until onResume.
     */
    private class WrapperDialogFragment(
        val dialogFragment: MonthlyFormFragment,
        val release: MonthlyFormRelease
    )

    /**
     * True only between onResume and onPause; while false, showDialogFragment stores the dialog in
     * pendingDialog instead of showing it.
     */
    private var canShowDialogs = false
    private var isDestroyed = false

    private var isInitialized = false
    private var pendingDialog: WrapperDialogFragment? = null
    /**
     * Holds the remote config and metadata subscriptions so onDestroy can dispose them and stop
     * their main-thread callbacks after teardown.
     */
    internal val compositeDisposable = CompositeDisposable()
    /**
     * 3,600,000 ms, the minimum wait shouldShowMonthlyForm enforces after a timestamped failure.
     */
    private val ONE_HOUR_IN_MS = 1000L * 60 * 60
    private lateinit var monthlyFormUseCase: MetadataMonthlyFormUseCase
    private lateinit var remoteConfigUseCase: RemoteConfigMonthlyFormUseCase

    override fun initialize() {
        if (isInitialized)
            throw IllegalStateException("${TAG()} - initialize() -> ERROR: Already initialized!")
        // The use cases are built once here, so the resource URLs and the user's token are read at
        // initialize time, not per request.
        monthlyFormUseCase=getMonthlyFormUseCase()
        remoteConfigUseCase=getRemoteConfigUseCase()
        isInitialized = true
    }

    override fun startAsync() {

        if (isDestroyed) {
            throw IllegalStateException("${TAG()} - startAsync() -> ERROR: cannot call this method after destroy() has been called!")
        }

        if (!isInitialized) {
            throw IllegalStateException("${TAG()} - startAsync() -> ERROR: Component not initialized yet! Should call initialize() method first.")
        }


        // A fragment already in the manager, for example after the host was recreated, is re-bound
        // to this listener and no new fetch starts.
        if(isFormAlreadyStartedThenRegister()){
            return
        }

        // The connectivity check runs before shouldShowMonthlyForm, so being offline records the
        // CONNECTIVITY cause even when the stored state would have blocked the form.
        if (ConnectivityHelper.isNotConnectedToNetwork(context)) {
            onFailedCaseManagement(MonthlyFormFailureCause.CONNECTIVITY)
            return
        }

        if(!shouldShowMonthlyForm()){
            return
        }

        // A dialog is already waiting for onResume, so fetching again would only create a
        // duplicate.
        if(pendingDialog!=null){
            loge("StartAsync() aborted! Cause: There is already a pending dialog to show")
            return
        }

        isFunctionalityEnabledAsyncThenStart()

    }

    override fun onResume() {
        canShowDialogs = true
        // Shows the deferred dialog only if the fragment is not already added or being removed.
        pendingDialog?.let {
            if (!it.dialogFragment.isAdded && !it.dialogFragment.isRemoving) {
                it.dialogFragment.setListener(this)
                it.dialogFragment.show(supportFragmentManager, "MonthlyFormFragment")
            }
        }
        // Cleared whether or not it was shown, so a deferred dialog is offered at most once.
        pendingDialog = null
    }

    override fun onPause() {
        canShowDialogs = false
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        pendingDialog = null
    }


    private fun isFunctionalityEnabledAsyncThenStart(){
        // The subscription is built inside doAsync, and results are observed on the main thread.
        // The disposable is added on the UI thread, so compositeDisposable is only mutated from
        // the main thread.
        doAsync {
            val disposable=remoteConfigUseCase.isMonthlyFormEnabled()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({data -> onFetchRemoteConfigDone(data.data!!)},
                    {error -> onFetchRemoteConfigError(error)})
            uiThread {
                compositeDisposable.add(disposable)
            }
        }
    }

    private fun isFormAlreadyStartedThenRegister(): Boolean {
        val currentMonthlyFormDialogFragment=getCurrentMonthlyFormDialogFragment()
        currentMonthlyFormDialogFragment?.setListener(this)
        return currentMonthlyFormDialogFragment != null
    }

    internal fun onFetchRemoteConfigDone(isFormEnabled: Boolean){
        if(isFormEnabled) fetchFormMetadataAsyncAndShowForm()
        else onDisabledCaseManagement()
    }

    /**
     * A remote config failure does not block the form; the flow continues as if the form were
     * enabled.
     */
    internal fun onFetchRemoteConfigError(throwable: Throwable){
        loge("Error fetching remote config: $throwable")
        fetchFormMetadataAsyncAndShowForm()
    }

    private fun fetchFormMetadataAsyncAndShowForm() {

        doAsync {

            val disposable = monthlyFormUseCase.fetchFormMetaData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data -> onFetchMetadataDone(data)},
                    { error -> onFetchMetadataError(error) }
                )

            uiThread {
                compositeDisposable.add(disposable)
            }

        }

    }


    internal fun onFetchMetadataDone(data: MFDomainData<MonthlyFormMetaData>){
        // Only NONE uses the payload. SERVER and UNKNOWN are recorded as failures with a
        // timestamp, so the next attempt waits an hour.
        when(data.errorSource){
            ErrorSource.NONE -> manageFetchMetadataSuccessResponse(data.data!!)
            ErrorSource.SERVER -> onFailedCaseManagement(MonthlyFormFailureCause.SERVER)
            ErrorSource.UNKNOWN -> onFailedCaseManagement(MonthlyFormFailureCause.UNKNOWN)
        }
    }


    internal fun onFetchMetadataError(throwable: Throwable){
        loge("Error fetching metadata monthlyform: $throwable")
        onFailedCaseManagement(MonthlyFormFailureCause.UNKNOWN)
    }



    private fun manageFetchMetadataSuccessResponse(data:MonthlyFormMetaData){
        // When showForm is false the run counts as success, which writes -1 and stops later
        // attempts.
        if(data.showForm)showDialogFragment(data.currentReleasedForm)
        else onSuccessCaseManagement()
    }

    private fun dismissFragment(){
        // dismissAllowingStateLoss lets the dismissal go through even if the host has already
        // saved its state.
        val fragment = supportFragmentManager.findFragmentByTag("MonthlyFormFragment") as? MonthlyFormFragment
        fragment?.dismissAllowingStateLoss()
    }


    private fun showDialogFragment(currentReleasedForm: MonthlyFormRelease) {
        // Reuses the fragment already in the manager if there is one, otherwise builds a new
        // instance for this release.
        val fragment=createMonthlyFormDialogFragment(currentReleasedForm)

        if(!canShowDialogs){
            pendingDialog=WrapperDialogFragment(fragment,currentReleasedForm)
            return
        }

        // The isAdded check keeps a reused fragment that is already on screen from being shown a
        // second time.
        if(!fragment.isAdded && !fragment.isRemoving) {
            fragment.show(supportFragmentManager, "MonthlyFormFragment")
        }

        fragment.setListener(this)

    }

    private fun createMonthlyFormDialogFragment( currentReleasedForm: MonthlyFormRelease):MonthlyFormFragment{
        return (getCurrentMonthlyFormDialogFragment()?:
        MonthlyFormFragment.newInstance(
                    currentReleasedForm
                )
         )
    }

    private fun getCurrentMonthlyFormDialogFragment() = supportFragmentManager.findFragmentByTag("MonthlyFormFragment") as? MonthlyFormFragment


    override fun onMonthlyFormTerminated() {
        dismissFragment()
        onSuccessCaseManagement()
    }

    override fun onMonthlyFormCanceled() {
        dismissFragment()
        onCanceledCaseManagement()
    }

    override fun onMonthlyFormFailed(cause: MonthlyFormFailureCause) {
        dismissFragment()
        onFailedCaseManagement(cause)
    }

    /**
     * Stores -1 as the timestamp and leaves the cause untouched; shouldShowMonthlyForm then
     * returns false on every later call.
     */
    private fun onDisabledCaseManagement(){
        loge("Monthly form disabled by remoteConfig!")
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(
            "monthlyform_fail_cause_time_stamp", -1L).apply()
    }

    private fun onFailedCaseManagement(cause:MonthlyFormFailureCause){
        loge("Monthly form failed!  - ERROR: Cause: ${cause.name}")
        // The cause is saved by ordinal, so reordering MonthlyFormFailureCause changes how saved
        // values are read back.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
            "monthlyform_fail_cause", cause.ordinal).apply()
        // CONNECTIVITY failures skip the timestamp, so the one-hour wait applies only to server
        // and unknown failures.
        if(cause!=MonthlyFormFailureCause.CONNECTIVITY){
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(
                "monthlyform_fail_cause_time_stamp",
                System.currentTimeMillis()
            ).apply()
        }
    }

    private fun onSuccessCaseManagement() {
        logi("MonthlyForm terminated with success")
        // Both keys are reset. The -1 timestamp blocks later shows, and the -1 cause matches no
        // enum ordinal.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(
            "monthlyform_fail_cause_time_stamp", -1L).apply()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
            "monthlyform_fail_cause", -1).apply()
    }

    private fun onCanceledCaseManagement() {
        // Nothing is stored on cancel, so the next startAsync may show the form again if the
        // stored state allows it.
        loge("MonthlyForm canceled!")
    }


    // -1 means disabled or already completed, 0 means never attempted; otherwise retry after one hour
    private fun shouldShowMonthlyForm():Boolean{
        // Example: a SERVER failure stamped at T gives false when checked at T+30 min (1,800,000 ≤
        // 3,600,000) and true at T+61 min. A CONNECTIVITY cause with a nonzero timestamp returns
        // true immediately.
        val timestamp=PreferenceManager.getDefaultSharedPreferences(context).getLong(
            "monthlyform_fail_cause_time_stamp", 0)
        if(timestamp==-1L){
            return false
        }
        if(timestamp==0L){
            return true
        }
        if(PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "monthlyform_fail_cause",-1)==MonthlyFormFailureCause.CONNECTIVITY.ordinal){
            return true
        }
        return (System.currentTimeMillis()-timestamp)>ONE_HOUR_IN_MS
    }


    private fun getMonthlyFormUseCase(): MetadataMonthlyFormUseCase {
        // The network client is created with the LMS prefix URL, while the data source receives
        // the separate monthly form endpoint built from another resource string.
        val url = context.getString(R.string.PREFIX_LMS_URL)
        val formApi = createNetworkClient(url, false).create(MonthlyFormApi::class.java)

        val urlProd = context.getString(R.string.PREFIX_API_MONTHLY_FORM_URL)+"/v1/monthlyForm"
        // The token is read from UserLMS at build time, so a later token change is not picked up
        // by this instance.
        val bearerToken = "Bearer ${UserLMS.getInstance(context).mToken}"


        val dataSource = FetchMetadataMonthlyFormRemoteDataSourceImpl(urlProd, bearerToken, formApi)

        val repository = MetadataMonthlyFormRepositoryImpl(dataSource)

        return MetadataMonthlyFormUseCase(repository)
    }


    private fun getRemoteConfigUseCase(): RemoteConfigMonthlyFormUseCase {

        // Remote Config is read through the Firebase singleton and wrapped in the same data
        // source, repository and use case layering as the metadata path.
        val remoteConfig=FirebaseRemoteConfig.getInstance()
        val dataSource=FetchRemoteConfigMonthlyFormDataSourceImpl(remoteConfig)


        val repository = RemoteConfigMonthlyFormRepositoryImpl(dataSource)

        return RemoteConfigMonthlyFormUseCase(repository)
    }


}
