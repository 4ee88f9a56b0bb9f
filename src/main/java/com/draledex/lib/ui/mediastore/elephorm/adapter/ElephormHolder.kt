package com.draledex.lib.ui.mediastore.elephorm.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draledex.lib.data.services.elephorm.ElephormTraining
import com.studilib.R

/**
 * LIST and GRID show a name, CARD shows an ElephormTraining. A selected item is drawn selected.
 */
class ElephormHolder(val holderType: HolderType, itemView: View) : RecyclerView.ViewHolder(itemView) {

    enum class HolderType(val layoutId: Int) {
        LIST(R.layout.item_elephorm_list),
        GRID(R.layout.item_elephorm_grid),
        CARD(R.layout.item_elephorm_card)
    }

    fun bind(item: Any?, selected: Boolean) {
        itemView.isSelected = selected
        if (holderType == HolderType.CARD) {
            val training = item as ElephormTraining
            setText(R.id.elephorm_item_title, training.title)
            setText(R.id.elephorm_item_author, training.author)
        } else {
            setText(R.id.elephorm_item_name, item.toString())
        }
    }

    private fun setText(id: Int, text: String) {
        itemView.findViewById<TextView>(id)!!.text = text
    }
}
