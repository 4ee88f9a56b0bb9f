package com.draledex.lib.ui.mediastore.elephorm

object ElephormHelper {

    enum class ItemViewType { LIST, CARD }

    enum class OrientationViewType { VERTICAL, HORIZONTAL }

    /**
     * How an Elephorm list lays out its items: scroll direction, number of spans and item look.
     */
    data class ElephormViewConfig(
        val orientationViewType: OrientationViewType,
        val spanCount: Int,
        val itemViewType: ItemViewType
    )
}
