/*
 * Runs a three-step merchant application in a single container, showing one step fragment at a
 * time. The step fragments can reach the shared EnterParams through this activity. initWidget sets
 * up the top bar and adds the first step. After that, next(index) swaps in the fragment for that
 * step and updates the step-two and step-three indicator icons, so every step up to the current
 * one shows as selected. Fragments are created lazily and reused, so going back shows the same
 * instance.
 */
package com.milavel.app.shumagang.ui.merchant.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.merchant.bean.EnterParams
import com.milavel.app.shumagang.ui.merchant.fragment.ApplyOneFragment
import com.milavel.app.shumagang.ui.merchant.fragment.ApplyThreeFragment
import com.milavel.app.shumagang.ui.merchant.fragment.ApplyTwoFragment
import com.milavel.base.basic.BaseActivity

/**
 * @describe 商家入驻
 */
class ApplyEnterActivity : BaseActivity() {

    /**
     * Each step fragment is built on first access and kept for the activity's lifetime, so state
     * entered in a step stays with that instance.
     */
    private val mOneFragment by lazy {
        ApplyOneFragment()
    }
    private val mTwoFragment by lazy {
        ApplyTwoFragment()
    }
    private val mThreeFragment by lazy {
        ApplyThreeFragment()
    }

    /**
     * 申请
     */
    var mParams = EnterParams()

    companion object {
        // Starts the activity with no extras, so mParams always begins empty.
        fun show(context: Context) {
            context.startActivity(Intent(context, ApplyEnterActivity::class.java))
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_apply_enter
    }

    override fun initWidget() {
        super.initWidget()
        // The back button only finishes the activity; it does not step back through the fragments.
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setTitle(getString(R.string.title_apply_enter))
        val ibback = topbar.addLeftBackImageButton()
        DrawableCompat.setTint(ibback.drawable, Color.parseColor("#555555"))
        ibback.setOnClickListener { finish() }

       // Step one is shown first, with the indicators left as set in the layout.
       addFragment(com.aibaotong.app.R.id.fragment_container, mOneFragment)
    }

    /**
     * index must be 0, 1 or 2. Any other value leaves fragment null, and the !! below throws.
     */
    fun next(index: Int) {
        var fragment: androidx.fragment.app.Fragment? = null
        var dtwo: Drawable? = null
        var dthree: Drawable? = null
        when (index) {
            0 -> {
                fragment = mOneFragment
                // Going back to step 0 resets both later indicators to normal.
                dtwo = resources.getDrawable(R.mipmap.ic_m_apply_two_normal)
                dthree = resources.getDrawable(R.mipmap.ic_m_apply_three_normal)
            }
            1 -> {
                fragment = mTwoFragment
                dtwo = resources.getDrawable(R.mipmap.ic_m_apply_two_selected)
                dthree = resources.getDrawable(R.mipmap.ic_m_apply_three_normal)
            }
            2 -> {
                fragment = mThreeFragment
                dtwo = resources.getDrawable(R.mipmap.ic_m_apply_two_selected)
                dthree = resources.getDrawable(R.mipmap.ic_m_apply_three_selected)
            }
        }
        // The indicator drawable is placed above the label text at its intrinsic size.
        findViewById<TextView>(R.id.tv_two).setCompoundDrawablesWithIntrinsicBounds(
            null,
            dtwo,
            null,
            null
        )
        findViewById<TextView>(R.id.tv_three).setCompoundDrawablesWithIntrinsicBounds(
            null,
            dthree,
            null,
            null
        )
        // The chosen step replaces what the container shows, through the base activity's
        // addFragment.
        addFragment(com.aibaotong.app.R.id.fragment_container, fragment!!)
    }


}
