// Stand-in for the synthetic view accessors that kotlin-android-extensions generated for layout monthlyform_question_coach.
package kotlinx.android.synthetic.main.monthlyform_question_coach.view

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.studilib.R

/**
 * Each accessor finds its view by id under the receiver, calling findViewById again on every read.
 */
val View.mf_comment_coaching_title_tv: TextView get() = findViewById(R.id.mf_comment_coaching_title_tv)
val View.mf_comment_reasons_title_tv: TextView get() = findViewById(R.id.mf_comment_reasons_title_tv)
val View.mf_contact_by_coach_radioGroup: RadioGroup get() = findViewById(R.id.mf_contact_by_coach_radioGroup)
val View.mf_contact_by_Coach_yes_radioButton: RadioButton get() = findViewById(R.id.mf_contact_by_Coach_yes_radioButton)
val View.mf_contact_by_Coach_no_radioButton: RadioButton get() = findViewById(R.id.mf_contact_by_Coach_no_radioButton)
val View.mf_contact_reasons_layout: LinearLayout get() = findViewById(R.id.mf_contact_reasons_layout)
val View.mf_contact_reasons_checkbox_layout: LinearLayout get() = findViewById(R.id.mf_contact_reasons_checkbox_layout)
