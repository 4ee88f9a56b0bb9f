package com.draledex.module_presentation_base.components.pageViewComponent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Runs one page: makes its view, fills it from the data, keeps the data up to date with what the user
 * does on it and reports that to the component's events.
 */
interface PageViewPresenter<DataType, EventsType> {

    /** Returns the page's root view, not yet added to the container. */
    fun createView(inflater: LayoutInflater, container: ViewGroup, data: DataType, events: EventsType): View

    /** The page leaves the screen: its view reports no more events and lets its resources go. */
    fun destroyView()
}
