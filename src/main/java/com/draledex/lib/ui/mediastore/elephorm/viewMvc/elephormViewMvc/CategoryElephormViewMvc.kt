/*
 * Shows a list of String categories. Each item click is relayed to every registered Listener with
 * the item position. The list starts with LIST holders and switches between GRID and LIST holders
 * according to the configured item view type. Orientation and span count are applied by casting
 * the layout manager to the GridLayoutManager that the base class installs.
 */
package com.draledex.lib.ui.mediastore.elephorm.viewMvc.elephormViewMvc

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.draledex.lib.ui.mediastore.elephorm.ElephormHelper
import com.draledex.lib.ui.mediastore.elephorm.adapter.ElephormHolder
import com.draledex.lib.ui.mediastore.elephorm.viewMvc.items.ItemViewMvc

class CategoryElephormViewMvc(inflater: LayoutInflater, parent: ViewGroup)
    : BaseElephormViewMvc<String, CategoryElephormViewMvc.Listener>(inflater, parent) {

    /**
     * Declared before init so it is already set when initRecyclerView passes it to the adapter.
     */
    override var mOnItemClickListener: ItemViewMvc.Listener =
        object : ItemViewMvc.Listener {
            override fun onItemClicked(position: Int) {
                listeners.forEach { listener -> listener.onItemClicked(position) }
            }
        }

    init {
        initRecyclerView(ElephormHolder.HolderType.LIST)
    }

    override fun setItemViewType(itemViewType: ElephormHelper.ItemViewType) {
        // Only CARD maps to GRID holders; every other item view type falls back to LIST.
        if (itemViewType == ElephormHelper.ItemViewType.CARD) mAdapter.setItemType(ElephormHolder.HolderType.GRID)
        else mAdapter.setItemType(ElephormHolder.HolderType.LIST)
    }

    override fun setViewOrientation(orientationViewType: ElephormHelper.OrientationViewType) {
        // The body runs only when a layout manager is present; anything other than HORIZONTAL
        // gives vertical.
        mRecyclerView.layoutManager?.apply {
            if (orientationViewType == ElephormHelper.OrientationViewType.HORIZONTAL)
                (mRecyclerView.layoutManager as GridLayoutManager).orientation =
                    GridLayoutManager.HORIZONTAL
            else
                (mRecyclerView.layoutManager as GridLayoutManager).orientation =
                    GridLayoutManager.VERTICAL
        }
    }

    /**
     * The new span count applies to the grid installed in the base init.
     */
    override fun setSpanCount(spanCount: Int) {
        mRecyclerView.layoutManager?.apply {
            (mRecyclerView.layoutManager as GridLayoutManager).spanCount = spanCount
        }
    }

    /**
     * Receivers of category clicks, identified by adapter position.
     */
    interface Listener : ElephormViewMvc.Listener {
        fun onItemClicked(position: Int)
    }
}
