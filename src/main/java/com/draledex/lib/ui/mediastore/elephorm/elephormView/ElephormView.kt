package com.draledex.lib.ui.mediastore.elephorm.elephormView

import android.view.View
import com.draledex.lib.ui.mediastore.elephorm.viewMvc.elephormViewMvc.ElephormViewMvc

/**
 * An Elephorm list as a views manager places it: the root view of its view MVC, hidden until the
 * manager's animator reveals it.
 */
class ElephormView(viewMvc: ElephormViewMvc<*, *>) {

    val rootView: View = viewMvc.rootView.apply { visibility = View.INVISIBLE }
}
