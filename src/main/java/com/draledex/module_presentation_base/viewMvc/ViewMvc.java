package com.draledex.module_presentation_base.viewMvc;

import android.view.View;

/**
 * A view of the MVC pattern: it owns a root view.
 */
public interface ViewMvc {
    View getRootView();
}
