/*
 * Base class for a RecyclerView list screen inflated from a shared container layout. Subclasses
 * create the adapter through initRecyclerView and apply orientation, span count and item type
 * through setViewConfig. Selection and scrolling coordinate through two flags. A selection that
 * arrives before data is bound is remembered, then replayed as a scroll once bindData runs.
 * Scrolls are clamped to the adapter's current size.
 */
package com.draledex.lib.ui.mediastore.elephorm.viewMvc.elephormViewMvc

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draledex.lib.ui.mediastore.elephorm.ElephormHelper
import com.draledex.lib.ui.mediastore.elephorm.adapter.ElephormAdapter
import com.draledex.lib.ui.mediastore.elephorm.adapter.ElephormHolder
import com.draledex.lib.ui.mediastore.elephorm.viewMvc.items.ItemViewMvc
import com.draledex.module_presentation_base.viewMvc.BaseObservableViewMvc
import com.studilib.R

abstract class BaseElephormViewMvc<DataType, ListenerType : ElephormViewMvc.Listener>
    (private val mInflater: LayoutInflater, parent: ViewGroup)
    : BaseObservableViewMvc<ListenerType>(), ElephormViewMvc<DataType, ListenerType> {

    /**
     * This is assigned only by initRecyclerView, so every method that touches it requires that
     * call first.
     */
    protected lateinit var mAdapter: ElephormAdapter

    /**
     * Holds a selected position waiting to be scrolled to until data is bound; -1 means nothing is
     * pending.
     */
    private var mMissingScrollPosition = -1
    /**
     * Cleared by reset, so selections made after a reset are deferred again until the next
     * bindData.
     */
    private var isDataBinded = false

    protected val mRecyclerView: RecyclerView
    abstract var mOnItemClickListener: ItemViewMvc.Listener

    init {
        val view = mInflater.inflate(R.layout.item_elephorm_container, parent, false)
        rootView = view

        mRecyclerView =
            findViewById(R.id.elephorm_view_recyclerview) as RecyclerView
        // The list starts as a one-span grid; subclasses change it through setSpanCount and
        // setViewOrientation.
        mRecyclerView.layoutManager =
            GridLayoutManager(context, 1)

    }

    protected abstract fun setItemViewType(itemViewType: ElephormHelper.ItemViewType)
    protected abstract fun setSpanCount(spanCount: Int)
    protected abstract fun setViewOrientation(orientationViewType: ElephormHelper.OrientationViewType)

    /**
     * Subclasses call this from their own init, after their click listener property is
     * initialised, because the listener is read here.
     */
    protected fun initRecyclerView(holderType: ElephormHolder.HolderType) {
        mAdapter = ElephormAdapter(mInflater, holderType, mOnItemClickListener)
        mRecyclerView.adapter = mAdapter
    }

    override fun bindData(data: List<DataType>) {
        mRecyclerView.removeAllViews()
        mAdapter.setData(data)

        isDataBinded = true
        // Example: selectItem(5) before binding stores 5; binding 10 items then scrolls to 5.
        // Binding 3 items skips the scroll, and the pending value is still cleared.
        if (mMissingScrollPosition != -1) {
            scrollToPosition(mMissingScrollPosition)
            mMissingScrollPosition = -1
        }
    }

    override fun selectItem(itemPosition: Int) {
        // Negative positions are ignored entirely, so neither selection nor scroll happens.
        if (itemPosition < 0) return
        mAdapter.selectItem(itemPosition)
        if (isDataBinded) scrollToPosition(itemPosition)
        else mMissingScrollPosition = itemPosition
    }

    override fun unSelectCurrentItem() {
        mAdapter.unSelectItems()
    }

    override fun reset() {
        mAdapter.reset()
        mRecyclerView.removeAllViews()
        mRecyclerView.invalidate()
        isDataBinded = false
    }

    /**
     * The steps run in order: orientation, then span count, then item type, each delegated to the
     * subclass.
     */
    override fun setViewConfig(viewConfig: ElephormHelper.ElephormViewConfig) {
        mRecyclerView.removeAllViews()

        setViewOrientation(viewConfig.orientationViewType)
        setSpanCount(viewConfig.spanCount)
        setItemViewType(viewConfig.itemViewType)
    }

    /**
     * This returns -1 both when there is no layout manager and when no item is fully visible.
     */
    override fun getScrollPosition(): Int {
        return mRecyclerView.layoutManager?.let {
            (it as GridLayoutManager).findFirstCompletelyVisibleItemPosition()
        } ?: -1
    }

    override fun setScrollPosition(position: Int) {
        if (position < 0) return
        scrollToPosition(position)
    }

    override fun destroy() {
        mAdapter.destroy()
        mRecyclerView.removeAllViews()
    }

    protected fun scrollToPosition(itemPosition: Int) {
        // Out-of-range positions are silently skipped rather than passed to the layout manager.
        if (itemPosition >= 0 && itemPosition < mAdapter.itemCount) {
            mRecyclerView.layoutManager?.scrollToPosition(itemPosition)
        }
    }

}
