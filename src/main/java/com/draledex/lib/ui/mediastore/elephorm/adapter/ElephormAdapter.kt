package com.draledex.lib.ui.mediastore.elephorm.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draledex.lib.ui.mediastore.elephorm.viewMvc.items.ItemViewMvc

/**
 * Items of one holder type; a click gives its position to the listener. The selection outlives
 * setData, so an item can be selected before the data comes.
 */
class ElephormAdapter(
    private val mInflater: LayoutInflater,
    private var mHolderType: ElephormHolder.HolderType,
    private var mItemClickListener: ItemViewMvc.Listener?
) : RecyclerView.Adapter<ElephormHolder>() {

    private var mData: List<Any?> = emptyList()
    private var mSelectedPosition = RecyclerView.NO_POSITION

    fun setData(data: List<Any?>) {
        mData = data
        notifyDataSetChanged()
    }

    fun setItemType(holderType: ElephormHolder.HolderType) {
        mHolderType = holderType
        notifyDataSetChanged()
    }

    fun selectItem(position: Int) {
        mSelectedPosition = position
        notifyDataSetChanged()
    }

    fun unSelectItems() = selectItem(RecyclerView.NO_POSITION)

    fun reset() {
        mData = emptyList()
        unSelectItems()
    }

    /**
     * Also drops the click listener: a destroyed list reports no more clicks.
     */
    fun destroy() {
        mItemClickListener = null
        reset()
    }

    override fun getItemCount() = mData.size

    override fun getItemViewType(position: Int) = mHolderType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ElephormHolder {
        val holderType = ElephormHolder.HolderType.values()[viewType]
        return ElephormHolder(holderType, mInflater.inflate(holderType.layoutId, parent, false)).apply {
            itemView.setOnClickListener { mItemClickListener?.onItemClicked(bindingAdapterPosition) }
        }
    }

    override fun onBindViewHolder(holder: ElephormHolder, position: Int) =
        holder.bind(mData[position], position == mSelectedPosition)
}
