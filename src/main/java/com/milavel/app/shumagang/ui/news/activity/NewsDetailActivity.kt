/*
 * Shows one news item chosen by id. It loads the detail through the view model, then renders the
 * title, source and time, a web page, a related-news list and the collect state, and hosts a
 * comment-list fragment. The fragment reports comment, reply and like taps through callback, which
 * reads the fragment's loaded list and, once a like request completes, updates that entry's count
 * locally. New comments are typed in the bottom sheet; mPid holds the reply target and is cleared
 * when the sheet is dismissed. Each view-model result arrives in startObserve, and each handler
 * closes the progress dialog its request opened.
 */
package com.milavel.app.shumagang.ui.news.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.qmuiteam.qmui.util.QMUIViewHelper
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.ui.news.adapter.NewsHomeAdapter
import com.milavel.app.shumagang.ui.news.bean.News
import com.milavel.app.shumagang.ui.news.fragment.NewsCommentListFragment
import com.milavel.app.shumagang.ui.news.viewmodel.NewsDetailViewModel
import com.milavel.base.utils.SimpleToast
import com.milavel.base.view.BottomSheetBar

import kotlinx.android.synthetic.main.activity_news_detail.*

import okhttp3.MultipartBody

class NewsDetailActivity : BaseVMActivity<NewsDetailViewModel>(), View.OnClickListener, CommentCallback {

    /**
     * Read from the "param" extra in initBundle and used by the detail, collect and comment
     * requests and to build the comment fragment; an empty value makes initBundle reject the
     * screen.
     */
    private var mId = ""
    /**
     * Parent comment id for the next submitted comment; null posts a top-level comment.
     */
    var mPid:String? = null
    private var mDetail: News? = null
    lateinit var mFragment: NewsCommentListFragment
    lateinit var mSheetBar: BottomSheetBar

    private val adapterNews: NewsHomeAdapter by lazy { NewsHomeAdapter(this, 0) }

    /**
     * @param type 0-其他，1-主级评论，2-主级点赞，3-次级评论，4-次级点赞
     * @param index 列表中一级评论下标
     */
    override fun callback(type: Int, index: Int,pos:Int) {
        // Every type needs login first; type 0 passes this check but matches no branch below.
        if(!checkLogin()) return
        mFragment.getData {
            when(type){
                1, 3->{ //评论
                    // Types 1 and 3 both reply to the top-level comment at index, so a reply to a
                    // reply is sent with the top-level comment's cId as its parent.
                    mPid = it[index].cId
                    mSheetBar.show(getString(R.string.comment_prompt))
                }
                2->{ //一级点赞
                    if(it.size > index){
                        mViewModel.zan(it[index].cId.toString()) {
                            // Anything other than 1, null included, counts as not liked, so this
                            // tap likes; e.g. isLikes null and likesNum 4 become 1 and 5.
                            if(it[index].isLikes == null || it[index].isLikes != 1) {
                                it[index].isLikes = 1
                                // A missing likesNum counts as 0 when liking, giving 1, and as 1
                                // when unliking, giving 0.
                                it[index].likesNum = (it[index].likesNum ?: 0) + 1
                            } else {
                                it[index].isLikes = 0
                                it[index].likesNum = (it[index].likesNum ?: 1) - 1
                            }
                            // Redraws only the row of this top-level comment.
                            mFragment.mAdapter?.notifyItemChanged(index)
                        }
                    }
                }
                4->{ //二级点赞
                    if (it.size > index) {
                        // A top-level comment with a null reply list ignores like taps on replies.
                        val children = it[index].subCommentList
                        if(children != null) {
                            if (children.size > pos) {
                                // Reply likes are sent with the reply's id, while top-level likes
                                // use cId.
                                mViewModel.zan(children[pos].id.toString()) {
                                    if(children[pos].isLikes == null || children[pos].isLikes != 1){
                                        children[pos].isLikes = 1
                                        children[pos].likesNum = (children[pos].likesNum ?: 0) + 1
                                    } else {
                                        children[pos].isLikes = 0
                                        children[pos].likesNum = (children[pos].likesNum ?: 1) - 1
                                    }
                                    // The parent row at index is redrawn, not pos, because replies
                                    // are shown inside their top-level comment's row.
                                    mFragment.mAdapter?.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Opens the comment sheet only after the detail has loaded and the user is logged in;
            // unless callback set mPid, this becomes a top-level comment.
            R.id.tv_hint->{
                if(mDetail == null) return
                if(!checkLogin()) return
                mSheetBar.show(getString(R.string.comment_prompt))
            }
            R.id.tv_collect->collect()
            R.id.tv_share->share()
        }
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing or empty "param" extra gives "", which shows a toast and returns false.
        mId = bundle?.getString("param", "").orEmpty()
        if(mId.isEmpty()) {
            SimpleToast.show("ID IS NULL")
            return false
        }
        return super.initBundle(bundle)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.let { model ->
            model.detailData.observe(this){
                dismissProgressDialog()
                handleData(it)
            }
            model.collectData.observe(this){
                dismissProgressDialog()
                // The emitted value is not read; each emission flips the local isCollect, e.g. 1
                // becomes 0 with the cancel toast and the uncollected icon.
                mDetail?.let {  d ->
                    if(d.isCollect == 1){
                        SimpleToast.show(getString(R.string.cancel_collect_success))
                        d.isCollect = 0
                    } else {
                        SimpleToast.show(getString(R.string.collect_success))
                        d.isCollect = 1
                    }

                    if(d.isCollect==1){
                        tv_collect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_collect01,0,0,0)
                        tv_collect.text = getString(R.string.already_collected)
                    } else {
                        tv_collect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_collect02,0,0,0)
                        tv_collect.text = getString(R.string.action_collect)
                    }
                }
            }
            model.commentData.observe(this){
                dismissProgressDialog()
                // Whatever the sheet's state, the sheet ends up dismissed after a successful
                // comment.
                mSheetBar.let {
                    it.show(getString(R.string.comment_prompt))
                    it.dismiss()
                }
                SimpleToast.show(getString(R.string.comment_success))
                // Reloads the comment list, then raises browseNum locally as the shown comment
                // count, e.g. 7 becomes 8 without a new detail request.
                mFragment.onRefreshing()
                mDetail?.let {  d ->
                    d.browseNum = d.browseNum + 1
                    tvCount.text = getString(R.string.news_comments_format, d.browseNum.toString())
                }
            }
        }
    }

    override fun initWidget() {
        super.initWidget()

        // The top bar is guarded because the synthetic view can be null.
        if (topbar != null) {
            topbar.setTitle(getString(R.string.news_detail_title))
            topbar.addLeftBackImageButton().setOnClickListener { finish() }
            topbar.addRightTextButton(getString(R.string.action_report),QMUIViewHelper.generateViewId()).setOnClickListener {
                startActivity(Intent(this, NewsReportActivity::class.java))
            }
        }
        recyclerNews.adapter = adapterNews
        // A related item opens a new NewsDetailActivity with its id under the same "param" key
        // that initBundle reads; items that are null do nothing.
        adapterNews.setOnItemClickListener { position, _ ->
            val bean = adapterNews.getItem(position)
            if(bean != null){
                startActivity(Intent(this,NewsDetailActivity::class.java).apply {
                    putExtra("param", bean.id)
                })
            }
        }
        tv_hint.setOnClickListener(this)
        tv_collect.setOnClickListener(this)
        tv_share.setOnClickListener(this)

        // Submitting runs comment(); dismissing clears mPid so a reply target does not carry over
        // to the next comment.
        mSheetBar = BottomSheetBar.delegation(this).apply {
            setCommitListener { comment() }
            setOnDismissListener {
                mPid = null
            }
        }

        // The "5" passed here matches the flag "5" sent with new comments; the fragment gets this
        // activity as its CommentCallback.
        mFragment = NewsCommentListFragment.newInstance(mId, "5",this)
        addFragment(R.id.fragment_container, mFragment)
    }

    override fun initData() {
        super.initData()
        getData()
    }

    override fun getContentView(): Int = R.layout.activity_news_detail
    override fun providerVMClass(): Class<NewsDetailViewModel> = NewsDetailViewModel::class.java

    private fun getData(){
        showProgressDialog()
        mViewModel.getDetail(mId)
    }

    /**
     * A null result is ignored, so any earlier mDetail and screen contents stay.
     */
    private fun handleData(data: News?) {
        if(data == null) return
        mDetail = data
        tvTitle.text = data.title
        tvTime.text = "${data.source}        ${data.addTime}"
        // The web view is made visible only when the load callback runs.
        webview.loadPayUrlAsync(data.detailUrl) {
            webview.visibility = View.VISIBLE
        }
        // A null hotList leaves the related-news list as it was.
        data.hotList?.let { adapterNews.resetItem(it) }
        tvCount.text = getString(R.string.news_comments_format, data.browseNum.toString())
        // Same icon and text choice as in the collect observer, taken from the loaded flag.
        if(data.isCollect==1){
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_collect01,0,0,0)
            tv_collect.text = getString(R.string.already_collected)
        } else {
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_collect02,0,0,0)
            tv_collect.text = getString(R.string.action_collect)
        }
    }

    private fun collect() {
        if(mDetail == null) return
        if (!checkLogin()) return
        showProgressDialog()
        mViewModel.collect(mId)
    }

    private fun share() {

    }

    private fun comment() {
        // Posting needs a loaded detail, login and non-empty text; empty text shows a toast and
        // leaves the sheet open.
        if(mDetail == null) return
        if(!checkLogin()) return
        val comment = mSheetBar.getCommentText()
        if(TextUtils.isEmpty(comment)){
            SimpleToast.show(getString(R.string.msg_comment_input_required))
            return
        }
        // Form fields carry the news id, user id, token, text and flag "5"; parentId is added only
        // when mPid is set, which makes the post a reply.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("avId", mId)
            .addFormDataPart("userId", AccountHelper.getUserId())
            .addFormDataPart("token", AccountHelper.getToken())
            .addFormDataPart("comment", comment)
            .addFormDataPart("flag","5").apply {
                mPid?.let {
                    addFormDataPart("parentId",it)
                }
            }
        showProgressDialog()
        mViewModel.comment(body.build())
    }
}
