/*
 * Shows ElephormTraining items as CARD holders alongside a progress bar taken from the shared
 * container layout. Clicks are relayed to every registered Listener by position. The item view
 * type in a view config is ignored, so the holder type stays CARD. Orientation and span count are
 * applied to the base class's GridLayoutManager. Resetting the view also hides the progress bar.
 */
package com.draledex.lib.ui.mediastore.elephorm.viewMvc.elephormViewMvc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import com.draledex.lib.data.services.elephorm.ElephormTraining
import com.draledex.lib.ui.mediastore.elephorm.ElephormHelper
import com.draledex.lib.ui.mediastore.elephorm.adapter.ElephormHolder
import com.draledex.lib.ui.mediastore.elephorm.viewMvc.items.ItemViewMvc
import com.studilib.R

class CoursesElephormViewMvc(inflater: LayoutInflater, parent: ViewGroup)
    : BaseElephormViewMvc<ElephormTraining, CoursesElephormViewMvc.Listener>(inflater, parent) {

    /**
     * Initialised before init so initRecyclerView can hand it to the adapter.
     */
    override var mOnItemClickListener: ItemViewMvc.Listener =
        object : ItemViewMvc.Listener {
            override fun onItemClicked(position: Int) {
                listeners.forEach { listener -> listener.onItemClicked(position) }
            }
        }

    /**
     * Found in the same inflated container as the RecyclerView.
     */
    private val mProgressBar: ProgressBar

    init {
        initRecyclerView(ElephormHolder.HolderType.CARD)
        mProgressBar = findViewById(R.id.elephorm_view_progressBar) as ProgressBar
    }

    /**
     * Intentionally empty: the CARD holder chosen in init is kept whatever the config asks for.
     */
    override fun setItemViewType(itemViewType: ElephormHelper.ItemViewType) {
    }

    override fun setViewOrientation(orientationViewType: ElephormHelper.OrientationViewType) {
        mRecyclerView.layoutManager?.apply {
            if (orientationViewType == ElephormHelper.OrientationViewType.HORIZONTAL)
                (mRecyclerView.layoutManager as GridLayoutManager).orientation =
                    GridLayoutManager.HORIZONTAL
            else
                (mRecyclerView.layoutManager as GridLayoutManager).orientation =
                    GridLayoutManager.VERTICAL
        }
    }

    override fun setSpanCount(spanCount: Int) {
        mRecyclerView.layoutManager?.apply {
            (mRecyclerView.layoutManager as GridLayoutManager).spanCount = spanCount
        }
    }

    /**
     * Hiding uses INVISIBLE, so the bar keeps its layout space, and it is disabled along with its
     * visibility.
     */
    fun showProgressBar(show: Boolean) {
        if (show) {
            mProgressBar.visibility = View.VISIBLE
            mProgressBar.isEnabled = true
        } else {
            mProgressBar.visibility = View.INVISIBLE
            mProgressBar.isEnabled = false
        }
    }


    /**
     * After the base reset clears the list, the progress bar is hidden as well.
     */
    override fun reset() {
        super.reset()
        showProgressBar(false)
    }

    /**
     * Receivers of course clicks, identified by adapter position.
     */
    interface Listener : ElephormViewMvc.Listener {
        fun onItemClicked(position: Int)
    }
}
