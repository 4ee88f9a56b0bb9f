package com.draledex.module_presentation_base.components.pageViewComponent

/**
 * Makes the presenter of each page type.
 */
interface PageViewPresenterFactory<DataType, EventsType> {

    /** How many page types there are. */
    fun getTypeCount(): Int

    fun createPageViewPresenter(pageTypeId: Int): PageViewPresenter<DataType, EventsType>
}
