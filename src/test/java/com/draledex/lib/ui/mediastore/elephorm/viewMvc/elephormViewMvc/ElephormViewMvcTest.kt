/*
 * Checks the Elephorm list views built on a RecyclerView: the category and course lists bind data,
 * create holders of the expected type, report clicks by adapter position and stop reporting after
 * destroy. Each test inflates a view into a detached FrameLayout and forces a measure and layout
 * so that holders exist, then reads them by position. View configs, selection made before data
 * arrives, and the course list's progress bar and reset are also covered.
 */
package com.draledex.lib.ui.mediastore.elephorm.viewMvc.elephormViewMvc

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draledex.lib.data.services.elephorm.ElephormTraining
import com.draledex.lib.ui.mediastore.elephorm.ElephormHelper.ElephormViewConfig
import com.draledex.lib.ui.mediastore.elephorm.ElephormHelper.ItemViewType
import com.draledex.lib.ui.mediastore.elephorm.ElephormHelper.OrientationViewType
import com.draledex.lib.ui.mediastore.elephorm.adapter.ElephormHolder
import com.draledex.lib.ui.mediastore.elephorm.adapter.ElephormHolder.HolderType
import com.studilib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ElephormViewMvcTest {
    private val context = RuntimeEnvironment.getApplication()
    private val inflater = LayoutInflater.from(context)
    private val parent = FrameLayout(context)
    /**
     * Holds the adapter positions passed to onItemClicked, in click order; every listener
     * registered in a test shares it.
     */
    private val clicks = mutableListOf<Int>()

    /**
     * Measures the root at exactly 480 by 480 px and lays it out; without this pass the
     * RecyclerView creates no holders, and the lookups below find nothing.
     */
    private fun ElephormViewMvc<*, *>.layOut(): RecyclerView {
        val spec = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY)
        rootView.measure(spec, spec)
        rootView.layout(0, 0, 480, 480)
        return rootView.findViewById(R.id.elephorm_view_recyclerview)
    }

    /**
     * Throws if the position has no bound holder, for example when it lies outside the laid-out
     * area.
     */
    private fun RecyclerView.holder(position: Int) = findViewHolderForAdapterPosition(position) as ElephormHolder

    private fun ElephormHolder.text(id: Int) = itemView.findViewById<TextView>(id).text.toString()

    private fun categories() = CategoryElephormViewMvc(inflater, parent).apply {
        registerListener(object : CategoryElephormViewMvc.Listener {
            override fun onItemClicked(position: Int) { clicks += position }
        })
    }

    @Test
    fun categoryListShowsNamesAndReportsClicks() {
        val mvc = categories()
        mvc.bindData(listOf("3D", "Audio", "Photo"))
        val list = mvc.layOut()
        assertEquals(listOf("3D", "Audio", "Photo"), (0..2).map { list.holder(it).text(R.id.elephorm_item_name) })
        assertEquals(HolderType.LIST, list.holder(0).holderType)
        list.holder(2).itemView.performClick()
        list.holder(0).itemView.performClick()
        assertEquals(listOf(2, 0), clicks)

        // After destroy the registered listener is dropped, so rebinding and clicking again adds
        // nothing to clicks.
        mvc.destroy()
        mvc.bindData(listOf("3D"))
        mvc.layOut().holder(0).itemView.performClick()
        assertEquals(listOf(2, 0), clicks)
    }

    @Test
    fun viewConfigGivesHorizontalGridOfTwoSpans() {
        val mvc = categories()
        // HORIZONTAL with 2 gives a horizontal GridLayoutManager of two spans; holders are
        // expected to be GRID even though the item type passed is CARD.
        mvc.setViewConfig(ElephormViewConfig(OrientationViewType.HORIZONTAL, 2, ItemViewType.CARD))
        mvc.bindData(listOf("3D", "Audio", "Photo"))
        val list = mvc.layOut()
        val manager = list.layoutManager as GridLayoutManager
        assertEquals(GridLayoutManager.HORIZONTAL, manager.orientation)
        assertEquals(2, manager.spanCount)
        assertEquals(HolderType.GRID, list.holder(1).holderType)
    }

    @Test
    fun selectionBeforeDataIsShownAndScrolledToOnceDataComes() {
        val mvc = categories()
        // The selection is made before any data exists, so it must be kept and applied once 50
        // items are bound. The list must then scroll far enough that position 40 has a holder
        // inside the 480 px area.
        mvc.selectItem(40)
        mvc.bindData((0 until 50).map { "Category $it" })
        val list = mvc.layOut()
        assertTrue(list.holder(40).itemView.isSelected)
        assertTrue(mvc.getScrollPosition() > 30)

        // Deselecting and laying out again clears the selected state of position 40.
        mvc.unSelectCurrentItem()
        mvc.layOut()
        assertTrue(!list.holder(40).itemView.isSelected)
    }

    @Test
    fun courseListShowsCardsAndItsProgressBar() {
        val mvc = CoursesElephormViewMvc(inflater, parent)
        mvc.registerListener(object : CoursesElephormViewMvc.Listener {
            override fun onItemClicked(position: Int) { clicks += position }
        })
        val bar = mvc.rootView.findViewById<View>(R.id.elephorm_view_progressBar)
        // The progress bar starts INVISIBLE, and showProgressBar(true) makes it VISIBLE.
        assertEquals(View.INVISIBLE, bar.visibility)
        mvc.showProgressBar(true)
        assertEquals(View.VISIBLE, bar.visibility)

        mvc.bindData(listOf(ElephormTraining("Blender", "Ann Lee"), ElephormTraining("Logic Pro", "Bo Ray")))
        val card = mvc.layOut().holder(1)
        assertEquals(HolderType.CARD, card.holderType)
        assertEquals("Logic Pro / Bo Ray", card.text(R.id.elephorm_item_title) + " / " + card.text(R.id.elephorm_item_author))
        card.itemView.performClick()
        assertEquals(listOf(1), clicks)

        // Reset hides the bar again and leaves the adapter with no items.
        mvc.reset()
        assertEquals(View.INVISIBLE, bar.visibility)
        assertEquals(0, mvc.layOut().adapter!!.itemCount)
    }
}
