package com.milavel.app.shumagang.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView that shows its text folded to a few lines (ending in "…"); a tap unfolds the whole
 * text and another tap folds it again.
 */
class QFolderTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        const val FOLD_LINES = 3
    }

    private var mFolded = true

    init {
        ellipsize = TextUtils.TruncateAt.END
        maxLines = FOLD_LINES
        // Setting a click listener also makes the view clickable.
        setOnClickListener {
            mFolded = !mFolded
            // Int.MAX_VALUE removes the line limit; END ellipsize then has nothing to cut.
            maxLines = if (mFolded) FOLD_LINES else Int.MAX_VALUE
        }
    }
}
