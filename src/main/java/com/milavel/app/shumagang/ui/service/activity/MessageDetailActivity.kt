/*
 * Opens a conversation with one user. "param" supplies the id and the name: the name titles the
 * top bar and the id goes to MessageDetailFragment. Tapping tvHint opens a bottom sheet, and its
 * commit hands non-empty text to the fragment's comment method.
 */
package com.milavel.app.shumagang.ui.service.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.fragment.MessageDetailFragment
import com.milavel.base.basic.BaseActivity
import com.milavel.base.utils.SimpleToast
import com.milavel.base.view.BottomSheetBar

class MessageDetailActivity : BaseActivity() {
        private var userId = "";
        private var userName = "";

        override fun initBundle(bundle: Bundle?): Boolean {
            // A missing bundle or key yields "", which skips the split below.
            val p = bundle?.getString("param") ?: ""
            // "param" carries "userId,userName"
            if (p.contains(",")) {
                val split = p.split(",")
                userId = split[0]
                userName = split[1]
            }
            return super.initBundle(bundle)
        }

        override fun getContentView(): Int {
            return R.layout.activity_message_detail;
        }

        @SuppressLint("ResourceType")
        override fun initWidget() {
            super.initWidget()
            val titleBar = findViewById<QMUITopBarLayout>(R.id.topbar)
            titleBar.setTitle(userName);
            val imageButton = titleBar.addLeftBackImageButton();
            DrawableCompat.setTint(imageButton.drawable, Color.parseColor("#555555"));
            imageButton.setOnClickListener { finish() }
            val fragment = MessageDetailFragment.newInstance(userId);
            addFragment(com.aibaotong.app.R.id.fragment_container, fragment);
            findViewById<TextView>(R.id.tvHint).setOnClickListener {
                mSheetBar.show(getString(R.string.message_prompt))
            }
            mSheetBar = BottomSheetBar.delegation(this);
            mSheetBar.setCommitListener {
                val commentMe = mSheetBar.getCommentText();
                // Null or empty input keeps the sheet open and shows a toast.
                if (commentMe.isNullOrEmpty()) {
                    SimpleToast.show(getString(R.string.message_input_required))
                } else {
                    mSheetBar.dismiss();
                    // The fragment created above does the sending; this activity only passes the
                    // text.
                    fragment.comment(commentMe)
                }
            }
        }

        private lateinit var mSheetBar: BottomSheetBar;

    }
