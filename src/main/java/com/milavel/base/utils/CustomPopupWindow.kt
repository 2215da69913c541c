package com.milavel.base.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.annotation.LayoutRes

/**
 * Popup built from a layout: set it up with the setPop* calls, then create(); after that
 * contentView holds the inflated layout. show() drops it below the anchor (or at the gravity in
 * the window when no anchor is set), dimming the window behind to the background alpha.
 */
open class CustomPopupWindow(protected val mContext: Activity) : PopupWindow(mContext) {
    /**
     * Stays 0 until setPopLayoutId is called. create() inflates it, so the layout must be set
     * first.
     */
    @LayoutRes
    private var layoutId = 0
    private var popGravity = Gravity.NO_GRAVITY
    /**
     * 1f leaves the window behind fully opaque. Smaller values make it translucent while the popup
     * is showing.
     */
    private var backgroundAlpha = 1f
    private var offsetX = 0
    private var offsetY = 0
    private var anchor: View? = null

    fun setPopLayoutId(@LayoutRes id: Int) {
        layoutId = id
    }

    fun setPopGravity(gravity: Int) {
        popGravity = gravity
    }

    fun setPopWidth(width: Int) {
        this.width = width
    }

    fun setPopHeight(height: Int) {
        this.height = height
    }

    fun setPopBackgroundAlpha(alpha: Float) {
        backgroundAlpha = alpha
    }

    fun setOffset(x: Int, y: Int) {
        offsetX = x
        offsetY = y
    }

    fun setPopAnchor(view: View) {
        anchor = view
    }

    fun create() {
        // Inflated without a parent, so the root's layout_width and layout_height are ignored. Use
        // setPopWidth and setPopHeight instead.
        contentView = LayoutInflater.from(mContext).inflate(layoutId, null)
        isFocusable = true
        isOutsideTouchable = true
        // Without a background drawable, older platforms do not dismiss the popup on an outside
        // touch.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Any dismissal, by touch or by code, restores full opacity.
        setOnDismissListener { setWindowAlpha(1f) }
    }

    fun show() {
        setWindowAlpha(backgroundAlpha)
        val view = anchor
        // With an anchor, the offsets are measured from the anchor's bottom edge. Without one,
        // they are measured from the gravity position in the window.
        if (view != null) showAsDropDown(view, offsetX, offsetY, popGravity)
        else showAtLocation(mContext.window.decorView, popGravity, offsetX, offsetY)
    }

    private fun setWindowAlpha(alpha: Float) {
        val params = mContext.window.attributes
        params.alpha = alpha
        mContext.window.attributes = params
    }
}
