/*
 * Hosts MessageFragment under a top bar titled with the message label, whose back button is tinted
 * gray and closes the activity.
 */
package com.milavel.app.shumagang.ui.service.activity

import android.graphics.Color
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.fragment.MessageFragment
import com.milavel.base.basic.BaseActivity

class MessageActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_add_fragment;
    }

    override fun initWidget() {
        super.initWidget()
        val titleBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        titleBar.setTitle(getString(R.string.label_message));
        val imageButton = titleBar.addLeftBackImageButton();
        DrawableCompat.setTint(imageButton.drawable, Color.parseColor("#555555"));
        imageButton.setOnClickListener { finish() }
        // Places the fragment in the container of activity_add_fragment once the top bar is set
        // up.
        addFragment(com.aibaotong.app.R.id.fragment_container, MessageFragment())
    }

}
