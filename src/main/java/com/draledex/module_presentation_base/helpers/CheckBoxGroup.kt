package com.draledex.module_presentation_base.helpers

import android.widget.CheckBox
import android.widget.CompoundButton

/**
 * Check boxes keyed by a value. Each change of a box reports the values of all checked boxes to
 * the listener, in the order the boxes were put.
 */
class CheckBoxGroup<T>(private val checkBoxes: HashMap<CheckBox, T>) : CompoundButton.OnCheckedChangeListener {

    interface CheckedChangeListener<T> {
        fun onCheckedChange(values: ArrayList<T>)
    }

    var listener: CheckedChangeListener<T>? = null

    private val order = ArrayList<CheckBox>()

    fun put(checkBox: CheckBox, value: T, isChecked: Boolean) {
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = isChecked
        checkBox.setOnCheckedChangeListener(this)
        checkBoxes[checkBox] = value
        order.remove(checkBox)
        order.add(checkBox)
    }

    fun setCheckBox(value: T, isChecked: Boolean) {
        checkBoxes.filterValues { it == value }.keys.forEach { it.isChecked = isChecked }
    }

    /**
     * With notify false the listener is not told of the boxes this unchecks.
     */
    fun uncheckAll(notify: Boolean) {
        order.forEach { box ->
            if (!notify) box.setOnCheckedChangeListener(null)
            box.isChecked = false
            if (!notify) box.setOnCheckedChangeListener(this)
        }
    }

    fun removeAllCheckBoxes() {
        order.forEach { it.setOnCheckedChangeListener(null) }
        order.clear()
        checkBoxes.clear()
    }

    fun getCheckedValues(): ArrayList<T> = ArrayList(order.filter { it.isChecked }.map { checkBoxes.getValue(it) })

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        listener?.onCheckedChange(getCheckedValues())
    }
}
