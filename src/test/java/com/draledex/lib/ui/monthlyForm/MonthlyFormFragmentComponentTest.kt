package com.draledex.lib.ui.monthlyForm

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.preference.PreferenceManager
import androidx.fragment.app.FragmentActivity
import com.draledex.lib.data.profile.UserLMS
import com.draledex.lib.ui.monthlyForm.domain.usecases.pushAnswers
import com.draledex.lib.ui.monthlyForm.presentation.entities.MonthlyFormFailureCause
import com.draledex.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class MonthlyFormFragmentComponentTest {
    private val server = StandInServer().start(8089)
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
    private val requests get() = server.monthlyForm.requests
    /**
     * The failure cause as an ordinal, or -1 when none is stored.
     */
    private val cause get() = prefs.getInt("monthlyform_fail_cause", -1)
    /**
     * The time of the last failure in milliseconds, or 0 when none is stored.
     */
    private val failTime get() = prefs.getLong("monthlyform_fail_cause_time_stamp", 0)
    private val form get() = activity.supportFragmentManager.findFragmentByTag("MonthlyFormFragment")

    @After fun tearDown() = server.shutdown()

    /** The user signs in with [token]; the host starts the component as an activity would. */
    private fun start(token: String) = MonthlyFormFragmentComponent(activity, activity.supportFragmentManager).apply {
        // The token is set before initialize so that the request carries it; the calls then follow
        // in the order initialize, onResume, startAsync.
        UserLMS.getInstance(activity).mToken = token
        initialize()
        onResume()
        startAsync()
    }

    /**
     * Waits for the condition, then drains the main looper so that work posted there has run
     * before the assertions.
     */
    private fun idleUntil(done: () -> Boolean) {
        com.draledex.idleUntil(10_000, done)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun newUserIsAskedTheReleasedForm() {
        val component = start("new-user")
        idleUntil { form != null }
        assertNotNull(form)
        val request = requests.single()
        assertEquals("GET" to "Bearer new-user", request.method to request.getHeader("Authorization"))
        // A second initialize on the same component throws.
        assertThrows(IllegalStateException::class.java) { component.initialize() }
    }

    @Test fun userWhoAnsweredIsNotAskedAgainAndSuccessIsStored() {
        pushAnswers(activity, "done", 2)
        start("done")
        // A success stores -1 as the failure time; the cause reads -1 whether it was stored that
        // way or is absent.
        idleUntil { failTime == -1L }
        assertEquals(-1L to -1, failTime to cause)
        assertNull(form)
    }

    @Test fun serverFailureWaitsAnHourButLostNetworkIsRetriedAtOnce() {
        val component = start("")
        idleUntil { cause == MonthlyFormFailureCause.SERVER.ordinal }
        val failedAt = failTime
        assertTrue(System.currentTimeMillis() - failedAt in 0..60_000)
        // Within the wait that follows a server failure, startAsync sends no new request, so the
        // count stays at 1.
        component.startAsync()
        assertEquals(1, requests.size)

        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = manager.activeNetworkInfo
        val cm = shadowOf(manager)
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        // While offline, the cause switches to CONNECTIVITY but the server failure's time stamp is
        // kept.
        component.startAsync()
        assertEquals(MonthlyFormFailureCause.CONNECTIVITY.ordinal to failedAt, cause to failTime)

        cm.setActiveNetworkInfo(online)
        // With the network back, the connectivity cause lets a new request go out at once, without
        // the wait.
        component.startAsync()
        idleUntil { requests.size == 2 }
        assertEquals(2, requests.size)
    }
}
