package com.draledex.lib.ui.mediastore.elephorm.viewMvc.items

/**
 * One item of an Elephorm list.
 */
interface ItemViewMvc {

    interface Listener {
        fun onItemClicked(position: Int)
    }
}
