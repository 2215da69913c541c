/*
 * Drives one item_list_home_one row on a vlayout page, filling its banner and shortcut buttons
 * from adapter-level state rather than from the bound item. setBannerData and setNews replace
 * their lists wholesale and refresh the whole adapter, and the next bind re-initialises the
 * BannerView from mBanners. The shortcut block is shown and wired only while MARKET_CHECKED is
 * true. Its buttons open in-app screens, web pages in WebActivity, custom-scheme links via
 * openWechatMini, or another app via openApp.
 */
package com.milavel.app.shumagang.ui.chuangbo.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.main.WebActivity
import com.milavel.app.shumagang.tools.AppUtils
import com.milavel.app.shumagang.ui.chuangbo.activity.ChungBoMainActivity
import com.milavel.app.shumagang.ui.course.activity.CourseMainActivity
import com.milavel.app.shumagang.ui.news.bean.News
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.base.bean.MARKET_CHECKED
import com.milavel.base.view.banner.Banner
import com.milavel.base.view.banner.BannerView

/**
 * The String item type carries no displayed data: onBindDefaultViewHolder ignores item and reads
 * only mBanners and MARKET_CHECKED.
 */
class HomeOneAdapter(context: Context, helper: LayoutHelper) : BaseVLayoutRecyclerAdapter<String>(context, helper, BaseVLayoutRecyclerAdapter.NEITHER) {

    private val mBanners: MutableList<Banner> = mutableListOf()
    private val mNews: MutableList<News> = mutableListOf()

    /**
     * Copies the given banners into mBanners, so later changes to the caller's list do not reach
     * the adapter. It then calls notifyDataSetChanged so the banner row rebinds.
     */
    fun setBannerData(banners: List<Banner>) {
        mBanners.clear()
        mBanners.addAll(banners)
        this.notifyDataSetChanged()
    }

    fun setNews(news: List<News>) {
        mNews.clear()
        mNews.addAll(news)
        this.notifyDataSetChanged()
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_list_home_one, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder?, item: String?, position: Int) {
        val itemView = (holder as ViewHolder).itemView

        // banner
        if (mBanners.isNotEmpty()) {
            itemView.findViewById<BannerView>(R.id.banner_view).initData(mBanners) { banner ->
                if (banner.outLink.isNotEmpty()) {
                    mContext.startActivity(Intent(mContext, WebActivity::class.java).apply {
                        putExtra("param", WebActivity.Params(mContext.getString(R.string.title_detail), banner.outLink))
                    })

                }
            }
        }

        // The listeners are set again on every bind. Each setOnClickListener replaces the previous
        // one, so rebinding does not stack handlers.
        if (MARKET_CHECKED) {
            itemView.findViewById<LinearLayout>(R.id.bottom_bg).visibility = View.VISIBLE

            itemView.findViewById<TextView>(R.id.tvColumn01).setOnClickListener {
                openWechatMini("weixin://dl/business/?appid=WECHAT_MINI_APP_ID_1&path=pages/shouye/shouye")
            }
            itemView.findViewById<TextView>(R.id.tvColumn02).setOnClickListener {
                openWechatMini("weixin://dl/business/?appid=WECHAT_MINI_APP_ID_2&path=pages/sytwo/sytwo")
            }
            itemView.findViewById<TextView>(R.id.tvColumn03).setOnClickListener {
                openWechatMini("weixin://dl/business/?appid=WECHAT_MINI_APP_ID_3&path=t/1")
            }
            itemView.findViewById<TextView>(R.id.tvColumn04).setOnClickListener {
                openWechatMini("weixin://dl/business/?appid=WECHAT_MINI_APP_ID_4&path=pages/shouye/shouye")
            }
            itemView.findViewById<TextView>(R.id.tvColumn05).setOnClickListener {
                openWechatMini("weixin://dl/business/?appid=WECHAT_MINI_APP_ID_5&path=pages/shouye/shouye")
            }
            itemView.findViewById<TextView>(R.id.tvColumnNew01).setOnClickListener {
                openWechatMini("weixin://dl/business/?appid=WECHAT_MINI_APP_ID_6&path=pages/index/index")
            }
            itemView.findViewById<TextView>(R.id.tvColumn06).setOnClickListener{
                mContext.startActivity(Intent(mContext, CourseMainActivity::class.java))
            }
            itemView.findViewById<TextView>(R.id.tvColumn07).setOnClickListener{
                mContext.startActivity(Intent(mContext, WebActivity::class.java).apply {
                    putExtra("param", WebActivity.Params(mContext.getString(R.string.title_wanzhong_film), "http://cinema.example/"))
                })
            }
            itemView.findViewById<TextView>(R.id.tvColumn08).setOnClickListener{
                openApp("com.milavel.medicine","https://www.pgyer.com/PGYER_APP_KEY")
            }
            itemView.findViewById<TextView>(R.id.tvColumn09).setOnClickListener{
                mContext.startActivity(Intent(mContext, WebActivity::class.java).apply {
                    putExtra("param", WebActivity.Params(mContext.getString(R.string.title_xipin_hui), "http://t.weimob.com/WEIMOB_SHOP_KEY"))
                })
            }
            itemView.findViewById<TextView>(R.id.tvColumn10).setOnClickListener{
                mContext.startActivity(Intent(mContext, ChungBoMainActivity::class.java))
            }
        } else {
            // With the flag off, GONE removes the shortcut block from layout entirely, and no
            // listeners are attached on this bind.
            itemView.findViewById<LinearLayout>(R.id.bottom_bg).visibility = View.GONE
        }
    }

    /**
     * Launches packageName when AppUtils reports it installed. Otherwise it opens downLink as a
     * VIEW intent so the user can fetch the app.
     */
    private fun openApp(packageName: String, downLink: String) {
        if (AppUtils.isAppInstalled(packageName)) {
            val intent = SmgApp.getInstance().packageManager.getLaunchIntentForPackage(packageName)
            // Assigning flags replaces any flags the launch intent already carried with
            // FLAG_ACTIVITY_NEW_TASK alone.
            intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            mContext.startActivity(intent)
        } else {
            mContext.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(downLink)))
        }
    }

    /**
     * Opens a custom-scheme link through ACTION_VIEW. If no installed app handles it,
     * startActivity throws and the catch only logs the stack trace, so the tap silently does
     * nothing.
     */
    private fun openWechatMini(link: String) {
        try {
            mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
