// Stand-in for the synthetic view accessors that kotlin-android-extensions generated for layout monthlyform_comments.
package kotlinx.android.synthetic.main.monthlyform_comments.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.studilib.R

/**
 * Each accessor calls findViewById on the receiver view at every read.
 */
val View.mf_comment_title_tv: TextView get() = findViewById(R.id.mf_comment_title_tv)
val View.mf_comment_coaching_title_tv: TextView get() = findViewById(R.id.mf_comment_coaching_title_tv)
val View.mf_comment_editText: EditText get() = findViewById(R.id.mf_comment_editText)
val View.mf_comment_warning_message_tv: TextView get() = findViewById(R.id.mf_comment_warning_message_tv)
val View.mf_comment_size_limit_tv: TextView get() = findViewById(R.id.mf_comment_size_limit_tv)
