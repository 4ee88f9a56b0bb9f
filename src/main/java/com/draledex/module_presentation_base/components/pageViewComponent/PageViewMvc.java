package com.draledex.module_presentation_base.components.pageViewComponent;

import com.draledex.module_presentation_base.viewMvc.ObservableViewMvc;

/**
 * The view of one page of a page view component; it reports the page's events to its listeners.
 */
public interface PageViewMvc<ListenerType> extends ObservableViewMvc<ListenerType> {
}
