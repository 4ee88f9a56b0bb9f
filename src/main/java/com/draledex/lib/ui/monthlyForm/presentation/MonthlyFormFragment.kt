/*
 * Hosts the monthly form as a dialog. onCreate picks the rules from the release's version, builds
 * the use case behind a ViewModel factory, and starts the fetch. onCreateView builds the page
 * component from those rules, so rules and viewModel must be set before it runs. onViewCreated
 * observes the fetch and push LiveData to drive the spinner, the display of the pages, paging
 * after a push and failure reports. The component reports Next and Close back here through its
 * Listener, and the fragment turns them into paging, a push or a listener callback.
 */
package com.draledex.lib.ui.monthlyForm.presentation

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.draledex.lib.data.profile.UserLMS
import com.draledex.lib.ui.doorbell.logsExtractor.DeviceInfoForSupport
import com.draledex.lib.ui.monthlyForm.data.UserMonthlyFormRepositoryImpl
import com.draledex.lib.ui.monthlyForm.datasource.MonthlyFormApi
import com.draledex.lib.ui.monthlyForm.datasource.UserMonthlyFormRemoteDataSourceImpl
import com.draledex.lib.ui.monthlyForm.domain.MonthlyFormRules
import com.draledex.lib.ui.monthlyForm.domain.MonthlyFormRulesV1
import com.draledex.lib.ui.monthlyForm.domain.MonthlyFormRulesV2
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormRelease
import com.draledex.lib.ui.monthlyForm.domain.usecases.UserMonthlyFormUseCase
import com.draledex.lib.ui.monthlyForm.presentation.entities.MonthlyFormFailureCause
import com.draledex.lib.ui.monthlyForm.presentation.viewModel.MonthlyFormViewModel
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.BaseMonthlyFormPageViewComponent
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.MonthlyFormPage
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.MonthlyFormPage.MonthlyFormPageTypes
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.PageViewComponentFactory
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.adapter.MonthlyFormViewPagerAdapter
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.MonthlyFormPageViewPresenterFactory
import com.draledex.module_network.createNetworkClient
import com.draledex.module_presentation_base.components.CircleProgressDialog
import com.draledex.module_presentation_base.livedata.Data
import com.draledex.module_presentation_base.livedata.DefaultDataStatus
import com.draledex.module_presentation_base.livedata.SourceData
import com.studilib.R

/**
 * The monthly form of a release: fetches the user's answers, shows the release's pages, pushes the
 * answers from the page before the conclusion and tells the listener how it ended. The answers and
 * the push live in the ViewModel, so a recreation keeps them.
 */
class MonthlyFormFragment : DialogFragment(), BaseMonthlyFormPageViewComponent.Listener {

    interface MonthlyFormListener {
        fun onMonthlyFormTerminated()
        fun onMonthlyFormCanceled()
        fun onMonthlyFormFailed(cause: MonthlyFormFailureCause)
    }

    companion object {
        private const val ARG_RELEASE = "monthly_form_release"

        /**
         * The release travels as a Parcelable argument, so the framework restores it with the
         * fragment after a recreation and onCreate can read it again.
         */
        fun newInstance(release: MonthlyFormRelease) = MonthlyFormFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_RELEASE, release) }
        }
    }

    /**
     * The listener is kept neither in arguments nor in state, so a recreated fragment has none
     * until setListener is called again. Until then, each callback is dropped by the ?. calls.
     */
    private var listener: MonthlyFormListener? = null
    private lateinit var rules: MonthlyFormRules
    private lateinit var viewModel: MonthlyFormViewModel
    private var component: BaseMonthlyFormPageViewComponent? = null
    private var progressDialog: CircleProgressDialog? = null

    fun setListener(listener: MonthlyFormListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when there are no arguments, and the !! fails when they lack the
        // release, so a fragment built without newInstance stops here.
        val release = requireArguments().getParcelable<MonthlyFormRelease>(ARG_RELEASE)!!
        // Only versions 1 and 2 are known, and any other version throws here, before the ViewModel
        // or any view exists.
        rules = when (release.version) {
            1 -> MonthlyFormRulesV1(release)
            2 -> MonthlyFormRulesV2(release)
            else -> throw IllegalArgumentException("MonthlyFormFragment - unknown form version ${release.version}")
        }
        // ViewModelProvider calls this factory only when no MonthlyFormViewModel is stored for
        // this fragment. After a recreation it returns the existing one with its answers and push
        // state, and createUseCase isn't called.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = MonthlyFormViewModel(createUseCase()) as T
        }).get(MonthlyFormViewModel::class.java)
        // This runs on every onCreate, including after a recreation, while the ViewModel may
        // already hold answers.
        viewModel.fetchUserAnswers()
    }

    private fun createUseCase(): UserMonthlyFormUseCase {
        val context = requireContext()
        // The API client is based on the LMS prefix, while the full endpoint URL is built
        // separately below and handed to the data source.
        val api = createNetworkClient(getString(R.string.PREFIX_LMS_URL)).create(MonthlyFormApi::class.java)
        val url = getString(R.string.PREFIX_API_MONTHLY_FORM_URL) + "/v1/monthlyForm"
        // The token is read once, when the use case is built, and the data source keeps it for as
        // long as the ViewModel lives.
        val token = UserLMS.getInstance(context).mToken
        return UserMonthlyFormUseCase(
            UserMonthlyFormRepositoryImpl(UserMonthlyFormRemoteDataSourceImpl(url, "Bearer $token", api)),
            rules,
            DeviceInfoForSupport(context)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The adapter gets the fetch LiveData itself, so the pages read and change the same
        // answers the ViewModel pushes later.
        val adapter = MonthlyFormViewPagerAdapter(MonthlyFormPageViewPresenterFactory(), viewModel.getFetchLiveData())
        // This is built from the rules chosen in onCreate, which is why onCreate has to run before
        // onCreateView.
        val component = PageViewComponentFactory(rules, MonthlyFormPage()).get(inflater, container, adapter)
        component.registerListener(this)
        // The component is held only while the view exists, and onDestroyView sets it back to
        // null.
        this.component = component
        return component.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null value means the fetch has posted nothing yet, so the spinner shows at once. If a
        // value is already held, the observer below gets it as soon as it starts observing and
        // sets the spinner from it.
        showProgress(viewModel.getFetchLiveData().value == null)
        viewModel.getFetchLiveData().observe(viewLifecycleOwner) { data ->
            showProgress(data.responseType === DefaultDataStatus.LOADING)
            // Pages are shown only on SUCCESS, because the page presenters read the answers from
            // this LiveData with !! and would fail before they exist.
            when (data.responseType) {
                DefaultDataStatus.SUCCESS -> component?.showPages()
                DefaultDataStatus.ERROR -> onFailed(data)
                else -> Unit
            }
        }
        // The spinner that onNextClicked showed is hidden whatever the push status is.
        viewModel.getPushLiveData().observe(viewLifecycleOwner) { data ->
            showProgress(false)
            when (data.responseType) {
                DefaultDataStatus.SUCCESS -> {
                    // This is set before paging, so any cancel from now on reports the form as
                    // terminated.
                    viewModel.isFormTerminated = true
                    // A held push result can be delivered again after a recreation, while the
                    // pager, whose id keeps its page, is already on the conclusion. This check
                    // keeps it from stepping again.
                    component?.let { if (it.currentPage != MonthlyFormPageTypes.MPT_CONCLUSION) it.next() }
                }
                DefaultDataStatus.ERROR -> onFailed(data)
                else -> Unit
            }
        }
    }

    override fun onDestroyView() {
        // The spinner is dismissed so it doesn't stay on screen without the fragment's view.
        showProgress(false)
        // Once the view is gone, clearing the listeners stops Next and Close from reaching this
        // fragment.
        component?.clearListeners()
        component = null
        super.onDestroyView()
    }

    /** The page before the conclusion pushes the answers; the conclusion comes once they are sent. */
    override fun onNextClicked(currentPage: MonthlyFormPageTypes) {
        // A click arriving without a view is ignored.
        val component = component ?: return
        val pages = component.pages
        // In version 2's nine pages, the push happens from index 7 (comment); in version 1's seven
        // pages, from index 5 (accompagnement). A page missing from the list gives -1 and simply
        // advances.
        if (pages.indexOf(currentPage) == pages.size - 2) {
            // The spinner stays up until the push observer gets a result.
            showProgress(true)
            viewModel.pushUserAnswers()
        } else {
            component.next()
        }
    }

    override fun onCloseClicked() {
        // Close comes from the conclusion page's events, so it reports termination without
        // checking isFormTerminated.
        listener?.onMonthlyFormTerminated()
    }

    /** Leaving the form once the answers are sent still ends it. */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // isFormTerminated is kept in the ViewModel, so a cancel after a recreation still sees a
        // push that succeeded earlier.
        if (viewModel.isFormTerminated) listener?.onMonthlyFormTerminated()
        else listener?.onMonthlyFormCanceled()
    }

    private fun onFailed(data: Data<*>) {
        // An error whose source is remote counts as a server failure, and any other source counts
        // as unknown. CONNECTIVITY is never chosen here.
        viewModel.failureCause =
            if (data.source == SourceData.SD_REMOTE) MonthlyFormFailureCause.SERVER else MonthlyFormFailureCause.UNKNOWN
        // The fragment doesn't dismiss itself after a failure; that is left to the listener.
        listener?.onMonthlyFormFailed(viewModel.failureCause)
    }

    private fun showProgress(show: Boolean) {
        // At most one spinner is shown: asking to show it while one is open does nothing.
        if (show && progressDialog == null) {
            progressDialog = CircleProgressDialog(requireContext(), false).apply {
                setMessage(getString(R.string.mf_loading))
                show()
            }
        } else if (!show) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }
}
