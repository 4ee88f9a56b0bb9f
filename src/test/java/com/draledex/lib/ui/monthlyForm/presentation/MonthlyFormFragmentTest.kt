package com.draledex.lib.ui.monthlyForm.presentation

import com.draledex.idleUntil
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.draledex.lib.data.profile.UserLMS
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormRelease
import com.draledex.lib.ui.monthlyForm.presentation.entities.MonthlyFormFailureCause
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.viewMvc.ConclusionMonthlyFormViewMvc
import com.draledex.standin.StandInServer
import com.google.android.material.tabs.TabLayout
import com.studilib.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MonthlyFormFragmentTest {
    /**
     * Stays null until show starts it, so tearDown stops only a server that was started.
     */
    private var server: StandInServer? = null
    /**
     * Built but not set up here; show sets it up after the server is running.
     */
    private val host = Robolectric.buildActivity(FragmentActivity::class.java)
    /**
     * Holds strings for terminated and canceled, and the cause itself for a failure, in the order
     * received.
     */
    private val outcomes = mutableListOf<Any>()
    private val listener = object : MonthlyFormFragment.MonthlyFormListener {
        override fun onMonthlyFormTerminated() { outcomes += "terminated" }
        override fun onMonthlyFormCanceled() { outcomes += "canceled" }
        override fun onMonthlyFormFailed(cause: MonthlyFormFailureCause) { outcomes += cause }
    }

    @After fun tearDown() { server?.shutdown() }

    private fun fragment() = host.get().supportFragmentManager.findFragmentByTag("MonthlyFormFragment") as MonthlyFormFragment?
    private fun <T : View> view(id: Int): T = fragment()!!.requireView().findViewById(id)
    private val ViewGroup.kids get() = (0 until childCount).map { getChildAt(it) }
    /**
     * The pager keeps several pages attached as children, so page searches them all and takes the
     * first match, throwing if none matches.
     */
    private val pager get() = view<ViewPager>(R.id.mf_view_pager)
    private val next get() = view<View>(R.id.mf_next_button)

    /** The pager's page holding a view with this id (and this text, if given). */
    private fun <T : View> page(id: Int, text: Int? = null): T = pager.kids.mapNotNull { it.findViewById<T>(id) }
        .first { text == null || (it as TextView).text == host.get().getString(text) }

    /** Shows the form of this release as MonthlyFormFragmentComponent does, once the pages are there. */
    private fun show(version: Int, serverVersion: Int = version) {
        server = StandInServer(formId = 3, formVersion = serverVersion).start(8089)
        host.setup()
        UserLMS.getInstance(host.get()).mToken = "user-7"
        MonthlyFormFragment.newInstance(MonthlyFormRelease(3, version)).apply { setListener(listener) }
            .show(host.get().supportFragmentManager, "MonthlyFormFragment")
        // The fragment's view, the pager's adapter and at least one page must all exist before any
        // test looks up views.
        assertTrue(idleUntil { fragment()?.view != null && pager.adapter != null && pager.childCount > 0 })
    }

    private fun hiddenTabs(): List<Int> = view<TabLayout>(R.id.mf_tab_layout).let { tabs ->
        (0 until tabs.tabCount).filter { tabs.getTabAt(it)!!.view.visibility == View.GONE }
    }

    private fun clickNext(expectedPage: Int) {
        assertTrue(next.isEnabled)
        next.performClick()
        assertTrue(idleUntil { pager.currentItem == expectedPage })
    }

    /** On each rating page Next waits for a rating above 0; Next is left to click on the last one. */
    private fun rate(vararg ratings: Int) {
        val titles = listOf(R.string.mf_rating_accueil, R.string.mf_rating_contenu, R.string.mf_rating_formateur,
            R.string.mf_rating_tools, R.string.mf_rating_accompagnement)
        // Rating page i sits at pager index i + 1, after the intro at index 0.
        ratings.forEachIndexed { i, rating ->
            assertFalse(next.isEnabled)
            val bar = (page<View>(R.id.mf_rating_title_tv, titles[i]).parent as View).findViewById<RatingBar>(R.id.mf_rating_bar)
            // Any rating above 0 enables Next, and 0 disables it again.
            bar.rating = 2f
            assertTrue(next.isEnabled)
            bar.rating = 0f
            assertFalse(next.isEnabled)
            bar.rating = rating.toFloat()
            // The fifth rating sits at index 5; Next stays unclicked there so that each test
            // decides what follows.
            if (i < 4) clickNext(i + 2) else assertTrue(next.isEnabled)
        }
    }

    @Test fun v2AnswersSurviveRecreationReachServerAndDoneTerminates() {
        show(2)
        // There are nine pages: intro, five ratings, coaching, comment and conclusion; tabs 0, 7
        // and 8 are hidden.
        assertEquals(9, pager.adapter!!.count)
        assertEquals(listOf(0, 7, 8), hiddenTabs())
        clickNext(1)
        rate(4, 5, 3, 1, 2)
        clickNext(6)

        // Coaching: "yes" shows the reasons, Next waits for one; "no" alone is enough
        val reasons = page<View>(R.id.mf_contact_reasons_layout)
        assertFalse(next.isEnabled)
        assertNotEquals(View.VISIBLE, reasons.visibility)
        page<View>(R.id.mf_contact_by_Coach_yes_radioButton).performClick()
        assertEquals(View.VISIBLE, reasons.visibility)
        assertFalse(next.isEnabled)
        val boxes = page<ViewGroup>(R.id.mf_contact_reasons_checkbox_layout).kids.map { it as CheckBox }
        assertEquals(8, boxes.size)
        boxes[0].performClick()
        assertTrue(next.isEnabled)
        // Switching to no unchecks the chosen reason and still allows Next.
        page<View>(R.id.mf_contact_by_Coach_no_radioButton).performClick()
        assertTrue(next.isEnabled)
        assertFalse(boxes[0].isChecked)
        // Back on yes, no reason is checked any more, so Next is disabled.
        page<View>(R.id.mf_contact_by_Coach_yes_radioButton).performClick()
        assertFalse(next.isEnabled)
        boxes[2].performClick(); boxes[7].performClick()
        clickNext(7)

        // Comment: optional, then typed; the form is recreated with it
        assertTrue(next.isEnabled)
        page<EditText>(R.id.mf_comment_editText).setText("Très bien")
        // Recreation restores the fragment as a new instance, so its listener must be set again;
        // the typed comment and page 7 must survive.
        host.recreate()
        fragment()!!.setListener(listener)
        assertTrue(idleUntil { fragment()?.view != null && pager.adapter != null && pager.currentItem == 7 && pager.childCount > 0 })
        assertEquals("Très bien", page<EditText>(R.id.mf_comment_editText).text.toString())
        clickNext(8)

        val sent = server!!.monthlyForm.answers.single()
        assertEquals("user-7", sent.token)
        // The values are the five ratings, yes to coaching, then the eight reason boxes with the
        // third and last checked, then the comment.
        assertEquals(listOf("4", "5", "3", "1", "2", "true", "false", "false", "true", "false", "false", "false", "false", "true", "Très bien"),
            sent.responses.sortedBy { it.id }.map { it.value })
        // Next is gone on the conclusion page, so only Done ends the form.
        assertEquals(View.GONE, next.visibility)
        page<View>(R.id.mf_done_button).performClick()
        assertEquals(listOf<Any>("terminated"), outcomes)
    }

    @Test fun v1ShowsOnlyIntroRatingsConclusionAndRefusedPushFails() {
        // The fragment shows release 3 version 1 while the server's form is version 2.
        show(1, serverVersion = 2)
        // There are seven pages: intro, five ratings and conclusion; tabs 0 and 6 are hidden.
        assertEquals(7, pager.adapter!!.count)
        assertEquals(listOf(0, 6), hiddenTabs())
        clickNext(1)
        rate(1, 2, 3, 4, 5)
        // Next on the last rating pushes the answers; the refusal leaves the pager on page 5 and
        // reports SERVER.
        next.performClick()
        assertTrue(idleUntil { outcomes.isNotEmpty() })
        assertEquals(5, pager.currentItem)
        assertEquals(listOf<Any>(MonthlyFormFailureCause.SERVER), outcomes)
        assertTrue(server!!.monthlyForm.answers.isEmpty())
    }

    @Test fun leavingBeforeTheEndCancels() {
        show(2)
        fragment()!!.dialog!!.cancel()
        // The wait's result is not checked; the assertion below fails if nothing was reported.
        idleUntil(500) { outcomes.isNotEmpty() }
        assertEquals(listOf<Any>("canceled"), outcomes)
    }

    @Test fun faqTextGivenToTheConclusionIsShown() {
        val activity = host.setup().get()
        val conclusion = ConclusionMonthlyFormViewMvc(LayoutInflater.from(activity), FrameLayout(activity))
        conclusion.setFAQText("FAQ")
        assertEquals(View.VISIBLE, conclusion.rootView.findViewById<View>(R.id.mf_faq_textview).visibility)
    }
}
