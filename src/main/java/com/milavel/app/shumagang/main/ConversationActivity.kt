/*
 * Shows the customer service screen: after the base setup it titles the top bar from resources,
 * adds a back button tinted gray and closes the activity when that button is tapped.
 */
package com.milavel.app.shumagang.main

import android.graphics.Color
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.base.basic.BaseActivity

class ConversationActivity : BaseActivity() {

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setTitle(getString(R.string.title_customer_service))
        topbar.addLeftBackImageButton().apply {
            DrawableCompat.setTint(
                drawable,
                Color.parseColor("#555555")
            )
        }.let {
            it.setOnClickListener {
                finish()
            }
        }
    }

    override fun getContentView() = R.layout.activity_conversation
}
