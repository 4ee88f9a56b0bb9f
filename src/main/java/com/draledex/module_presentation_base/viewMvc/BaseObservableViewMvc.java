package com.draledex.module_presentation_base.viewMvc;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the root view and the listeners. registerToObservables() runs when the first listener
 * comes and unregisterFromObservables() when the last one goes, so a subclass listens to its own
 * sources only while someone listens to it.
 */
public abstract class BaseObservableViewMvc<ListenerType> implements ObservableViewMvc<ListenerType> {

    private View mRootView;

    private final Set<ListenerType> mListeners = new LinkedHashSet<>();

    @Override
    public View getRootView() {
        return mRootView;
    }

    protected void setRootView(View rootView) {
        mRootView = rootView;
    }

    protected View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    protected Context getContext() {
        return mRootView.getContext();
    }

    protected Set<ListenerType> getListeners() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(mListeners));
    }

    @Override
    public void registerListener(ListenerType listener) {
        if (mListeners.add(listener) && mListeners.size() == 1) {
            registerToObservables();
        }
    }

    @Override
    public void unregisterListener(ListenerType listener) {
        if (mListeners.remove(listener) && mListeners.isEmpty()) {
            unregisterFromObservables();
        }
    }

    public void clearListeners() {
        if (!mListeners.isEmpty()) {
            mListeners.clear();
            unregisterFromObservables();
        }
    }

    protected void registerToObservables() {
    }

    protected void unregisterFromObservables() {
    }
}
