/*
 * Tests the internal rules flow in two ways. InternalRulesImpl runs with a real FragmentActivity
 * and StandInServer, checking when InternalRulesFragment is shown, accepted or closed.
 * InternalRulesUseCase is fed by stub APIs, checking how fetch and push answers map to Status
 * values. The flow tests call onResume, onPause and onDestroy by hand next to the host's own
 * lifecycle, and wait with idleUntil, since the answers arrive asynchronously.
 */
package com.draledex.lib.ui.internalRules

import com.draledex.idleUntil
import android.app.AlertDialog
import android.view.View
import android.widget.Switch
import androidx.fragment.app.FragmentActivity
import com.draledex.lib.ui.internalRules.data.FetchErrorType
import com.draledex.lib.ui.internalRules.data.FetchInternalRulesDataSource
import com.draledex.lib.ui.internalRules.data.InternalRulesRepositoryImpl
import com.draledex.lib.ui.internalRules.data.ServerData
import com.draledex.lib.ui.internalRules.datasource.FetchInternalRulesApi
import com.draledex.lib.ui.internalRules.datasource.FetchInternalRulesDataSourceImpl
import com.draledex.lib.ui.internalRules.datasource.PushInternalRulesApi
import com.draledex.lib.ui.internalRules.datasource.PushInternalRulesDataSourceImpl
import com.draledex.lib.ui.internalRules.domain.FetchData
import com.draledex.lib.ui.internalRules.domain.InternalRulesUseCase
import com.draledex.lib.ui.internalRules.domain.Status.*
import com.draledex.lib.ui.internalRules.presentation.InternalRulesFragment
import com.draledex.standin.StandInServer
import com.studilib.R
import io.reactivex.Single
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import retrofit2.Response
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class InternalRulesImplTest {
    private lateinit var server: StandInServer
    /**
     * Built here but set up in setUp, after the server is running; the pause test moves its
     * lifecycle by hand.
     */
    private val host = Robolectric.buildActivity(FragmentActivity::class.java)
    private val activity get() = host.get()

    @Before fun setUp() { server = StandInServer().start(8089); host.setup() }
    @After fun tearDown() = server.shutdown()

    /**
     * Each user id gets its own token, so the flow tests do not share a user.
     */
    private fun rules(user: Int) = InternalRulesImpl(activity, activity.supportFragmentManager, user, "token-$user")
    private fun fragment() = activity.supportFragmentManager.findFragmentByTag(InternalRulesFragment.FRAGMENT_TAG)
    /**
     * True only while the fragment exists and its dialog is showing.
     */
    private fun shown() = (fragment() as InternalRulesFragment?)?.dialog?.isShowing == true
    private fun view(id: Int) = fragment()!!.requireView().findViewById<View>(id)!!

    @Test fun newUserAcceptsOnceThenIsNotAskedAgain() {
        rules(1).apply { onResume(); start() }
        assertTrue(idleUntil { shown() })
        val accept = view(R.id.ir_ok_button)
        // Accept stays disabled until the switch is on.
        assertFalse(accept.isEnabled)
        (view(R.id.ir_switch) as Switch).isChecked = true
        assertTrue(accept.isEnabled)
        accept.performClick()
        assertTrue(idleUntil { fragment() == null })
        // Accepting removes the fragment without any error alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        rules(1).apply { onResume(); start() }
        // A new instance for the same user must not add the fragment; this negative check waits
        // the full 1.5 s.
        assertFalse(idleUntil(1500) { fragment() != null })
    }

    @Test fun parkedWhilePausedShownOnResumeAndRefusedAfterDestroy() {
        val rules = rules(2).apply { onResume() }
        // Both the host and InternalRulesImpl are paused before start is called.
        host.pause(); rules.onPause()
        rules.start()
        // While paused, start adds no fragment; the request waits for onResume.
        assertFalse(idleUntil(1500) { fragment() != null })
        host.resume(); rules.onResume()
        assertTrue(idleUntil { shown() })
        rules.onDestroy()
        // After onDestroy, a further start throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { rules.start() }
    }

    @Test fun failingPushShowsTheErrorThenCloses() {
        rules(3).apply { onResume(); start() }
        assertTrue(idleUntil { shown() })
        // Stopping the server once the dialog is up makes only the push fail.
        server.shutdown()
        (view(R.id.ir_switch) as Switch).isChecked = true
        view(R.id.ir_ok_button).performClick()
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        // The error alert shows over the rules dialog, which stays until the alert's positive
        // button is clicked.
        assertTrue(shown())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil { fragment() == null })
    }

    /**
     * Wraps a fixed answer in the real fetch data source; the stub API ignores the url and
     * authorization it receives.
     */
    private fun fetchVia(answer: Single<Boolean>) = FetchInternalRulesDataSourceImpl(object : FetchInternalRulesApi {
        override fun checkIfRulesAcceptedByUser(url: String, authorization: String) = answer
    }, "t", "u")

    /**
     * Push defaults to Single.never(), so the fetch tests never resolve a push.
     */
    private fun useCase(fetch: FetchInternalRulesDataSource = fetchVia(Single.just(true)), push: Single<Response<Unit>> = Single.never()) =
        InternalRulesUseCase(InternalRulesRepositoryImpl(fetch, PushInternalRulesDataSourceImpl(object : PushInternalRulesApi {
            override fun pushUserDecision(url: String, authorization: String) = push
        }, "t", "u")))

    @Test fun fetchMapping() {
        // A fetch that errors maps to IRS_ERROR with no data.
        assertEquals(FetchData(IRS_ERROR, null), useCase(fetchVia(Single.error(IOException()))).checkIfRulesAcceptedByUser().blockingGet())
        val nullBody = object : FetchInternalRulesDataSource {
            override fun checkIfRulesAcceptedByUser() = Single.just(ServerData(FetchErrorType.FET_SERVER_ERROR))
        }
        // A server answer carrying FET_SERVER_ERROR maps to IRS_FAILED, also without data.
        assertEquals(FetchData(IRS_FAILED, null), useCase(nullBody).checkIfRulesAcceptedByUser().blockingGet())
    }

    @Test fun pushMapping() {
        fun push(answer: Single<Response<Unit>>) = useCase(push = answer).pushUserAcceptsInternalRules().blockingGet()
        // Builds an error Response with the given HTTP code.
        fun code(code: Int) = Single.just(Response.error<Unit>(code, "".toResponseBody()))
        assertEquals(IRS_SUCCESS, push(code(409))) // already submitted counts as success
        // 401 counts as failed, while 500 and a network IOException count as errors.
        assertEquals(IRS_FAILED, push(code(401)))
        assertEquals(IRS_ERROR, push(code(500)))
        assertEquals(IRS_ERROR, push(Single.error(IOException())))
    }
}
