// Stand-in for the synthetic view accessors that kotlin-android-extensions generated for layout monthlyform_conclusion.
package kotlinx.android.synthetic.main.monthlyform_conclusion.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.studilib.R

val View.mf_faq_textview: TextView get() = findViewById(R.id.mf_faq_textview)
val View.mf_done_button: Button get() = findViewById(R.id.mf_done_button)
