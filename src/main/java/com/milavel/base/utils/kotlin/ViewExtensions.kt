package com.milavel.base.utils.kotlin

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Sets one compound drawable: 1 top, 2 bottom, 3 left, 4 right. A null resId clears that slot;
 * the other slots are kept.
 */
fun TextView.drawableImg(position: Int, @DrawableRes resId: Int?) {
    val d = resId?.let { ContextCompat.getDrawable(context, it) }
    // setCompoundDrawables draws with the bounds as given, so they are set here to the intrinsic
    // size.
    d?.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
    // The order is left, top, right, bottom, so position 1 maps to index 1 and position 3 to index
    // 0.
    val c = compoundDrawables
    // Any other position changes nothing.
    when (position) {
        1 -> setCompoundDrawables(c[0], d, c[2], c[3])
        2 -> setCompoundDrawables(c[0], c[1], c[2], d)
        3 -> setCompoundDrawables(d, c[1], c[2], c[3])
        4 -> setCompoundDrawables(c[0], c[1], d, c[3])
    }
}
