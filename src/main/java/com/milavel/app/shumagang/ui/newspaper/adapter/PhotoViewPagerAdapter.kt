/*
 * Builds a full-size PhotoView for each url when the pager asks for that page and removes it when
 * the page leaves, using the view itself as the page key.
 */
package com.milavel.app.shumagang.ui.newspaper.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.github.chrisbanes.photoview.PhotoView
import com.milavel.base.utils.GlideUtitls

/**
 * One zoomable page per image url.
 */
class PhotoViewPagerAdapter(private val context: Context, private val urls: List<String>) : PagerAdapter() {

    override fun getCount(): Int = urls.size

    /**
     * This holds because instantiateItem returns the PhotoView it added, so each key is its own
     * view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = PhotoView(context)
        // No crop transform, so the whole page stays visible until the user zooms.
        GlideUtitls.loadPhoto1(context, photoView, urls[position], false)
        // Match-parent in both directions so each picture fills the pager page.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
