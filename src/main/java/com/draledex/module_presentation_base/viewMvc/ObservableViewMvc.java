package com.draledex.module_presentation_base.viewMvc;

/**
 * A view that reports its events to the listeners registered on it.
 */
public interface ObservableViewMvc<ListenerType> extends ViewMvc {
    void registerListener(ListenerType listener);

    void unregisterListener(ListenerType listener);
}
