package com.draledex.lib.ui.mediastore.elephorm.viewMvc.elephormViewMvc

import com.draledex.lib.ui.mediastore.elephorm.ElephormHelper
import com.draledex.module_presentation_base.viewMvc.ObservableViewMvc

/**
 * A list of Elephorm items (categories, courses) whose item clicks go to its listeners.
 */
interface ElephormViewMvc<DataType, ListenerType : ElephormViewMvc.Listener> : ObservableViewMvc<ListenerType> {

    interface Listener

    fun bindData(data: List<DataType>)
    fun selectItem(itemPosition: Int)
    fun unSelectCurrentItem()
    fun reset()
    fun setViewConfig(viewConfig: ElephormHelper.ElephormViewConfig)
    fun getScrollPosition(): Int
    fun setScrollPosition(position: Int)
    fun destroy()
}
