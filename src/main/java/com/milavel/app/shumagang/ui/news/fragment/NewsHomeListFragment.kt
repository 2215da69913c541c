/*
 * Shows one news category as a list, chosen by the "type" argument that newInstance stores and
 * mType reads back. For type "-1" with MARKET_CHECKED, initData asks the view model for banner
 * data, and the observer pushes it into the banner found when the header is bound. For type "6",
 * the header instead holds a query box that opens a web page for the typed text. setSearch keeps
 * the latest query and passes it to the view model.
 */
package com.milavel.app.shumagang.ui.news.fragment

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.main.WebActivity
import com.milavel.app.shumagang.ui.news.activity.NewsDetailActivity
import com.milavel.app.shumagang.ui.news.adapter.NewsHomeAdapter
import com.milavel.app.shumagang.ui.news.bean.News
import com.milavel.app.shumagang.ui.news.viewmodel.NewsListViewModel
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.base.bean.MARKET_CHECKED
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.show

class NewsHomeListFragment : BaseRecyclerFragment<NewsListViewModel, News>(), BaseRecyclerAdapter.OnLoadingHeaderCallBack {

    /**
     * Read lazily so the arguments bundle is in place on first use; a missing "type" becomes an
     * empty string, which matches neither header case and so gets a plain list.
     */
    private val mType: String by lazy { requireArguments().getString("type") ?: "" }

    /**
     * Set only when a non-"6" header is bound; while it is null, the observer's safe call drops
     * incoming banner data.
     */
    private var mBanner: BGABanner? = null

    var query: String = ""

    override fun providerVMClass(): Class<NewsListViewModel> {
        return NewsListViewModel::class.java
    }

    override fun initData() {
        super.initData()
        // Same condition as the header case for "-1" in getAdapter, so banner data is requested
        // only when a banner header can exist.
        if (mType == "-1" && MARKET_CHECKED) mViewModel.getHomeBanner("4")
    }

    override fun startObserve() {
        super.startObserve()
        if (isInitialized()) {
            mViewModel.setType(mType)
            // Observes with the fragment as lifecycle owner; the type is handed to the view model
            // first.
            mViewModel.bannerData.observe(this) { list ->
                mBanner?.setData(R.layout.item_banner, list, null)
            }
        }
    }

    override fun getAdapter(): BaseRecyclerAdapter<News>? {
        // Only types "-1" and "6" get the header layout (BOTH_HEADER_FOOTER) and a header
        // callback; every other type, or any type while MARKET_CHECKED is false, gets a plain list
        // with no header.
        return if ((mType == "-1" || mType == "6") && MARKET_CHECKED) {
            NewsHomeAdapter(mContext, BaseRecyclerAdapter.BOTH_HEADER_FOOTER).apply {
                setOnLoadingHeaderCallBack(this@NewsHomeListFragment)
            }
        } else {
            NewsHomeAdapter(mContext, BaseRecyclerAdapter.ONLY_FOOTER)
        }
    }

    override fun onItemClick(model: News, position: Int) {
        // MARKET_CHECKED picks the target: the native detail screen gets only the news id,
        // otherwise the web screen gets detailUrl under the news detail title.
        if (MARKET_CHECKED){
            requireActivity().startActivity(Intent(requireActivity(), NewsDetailActivity::class.java).putExtra("param",model.id))
        }else{
            val params = WebActivity.Params(getString(R.string.title_news_detail_info),model.detailUrl)
            requireActivity().startActivity(Intent(requireActivity(), WebActivity::class.java).putExtra("param",params))
        }
    }

    override fun onCreateHeaderHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Type "-1" gets the recommend header; any other type, which per getAdapter can only be
        // "6", gets the AI header.
        val view = LayoutInflater.from(context).inflate(if (mType == "-1") R.layout.item_home_recommend_head else R.layout.item_home_ai_head, parent, false)
        return ViewHolder(view)
    }

    override fun onBindHeaderHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mType == "6") {
            // Rebinding the header replaces the previous click listener rather than adding
            // another.
            holder.itemView.findViewById<QMUIRoundButton>(R.id.bt_query).setOnClickListener {
                val query = holder.itemView.findViewById<EditText>(R.id.et_info).text.toString().trim()
                // The text is trimmed first, so input of only spaces counts as empty and shows the
                // destination prompt instead of navigating.
                if (query.isNotEmpty()) {
                    // The query is URI-encoded before it goes into the question parameter, so
                    // spaces and non-ASCII text stay intact.
                    val params = WebActivity.Params(getString(R.string.title_ai_tourism), "https://portal.example/interface.php/user/Goods/deepseekViewWl?question=${Uri.encode(query)}")
                    requireActivity().startActivity(Intent(requireActivity(), WebActivity::class.java).putExtra("param", params))
                } else {
                    show(getString(R.string.msg_please_select_destination))
                }
            }
        } else {
            // A layout without R.id.mBanner leaves mBanner null, so no banner data is ever shown.
            mBanner = holder.itemView.findViewById<BGABanner>(R.id.mBanner)?.apply {
                // Banner taps always open detailUrl in the web screen, whatever MARKET_CHECKED is.
                setDelegate { _: BGABanner?, _: View?, model: Any?, _: Int ->
                    val params = WebActivity.Params(getString(R.string.title_news_detail_info),(model as News).detailUrl)
                    requireActivity().startActivity(Intent(requireActivity(), WebActivity::class.java).putExtra("param",params))
                }
                // Each banner page shows its news picture and title; the model is cast to News, as
                // in the delegate.
                setAdapter { _: BGABanner?, itemView: View, model: Any?, _: Int ->
                    val ivBannerPhoto = itemView.findViewById<ImageView>(R.id.ivBannerPhoto)
                    val tvBannerInfo = itemView.findViewById<TextView>(R.id.tvBannerInfo)
                    (model as News).let {news ->
                        GlideUtitls.loadPhoto(requireActivity(),ivBannerPhoto,news.picUrl,false)
                        tvBannerInfo.text = news.title
                    }
                }
            }
        }
    }

    override fun login() {

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Keeps the query on the fragment and forwards it through setParams.
     */
    fun setSearch(query: String) {
        this.query = query
        mViewModel.setParams(query)
    }

    companion object {
        /**
         * Use this factory so that "type" is in the arguments before mType is first read.
         */
        fun newInstance(type: String): NewsHomeListFragment {
            return NewsHomeListFragment().apply {
                arguments = bundleOf("type" to type)
            }
        }
    }

}
