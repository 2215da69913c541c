/*
 * Shows one AiBao post as a looping video or a zoomable photo, with its author, like, collect,
 * comment and share controls, and in owner mode its visibility, browse count and a manage dialog.
 * The "param" extra supplies the post id and the mode. initData asks AiBaoViewModel for the
 * detail, and the detailData observer fills the views through handleUI. Most actions read the
 * cached detailData bean, call a view-model method, and only in its success callback change that
 * same bean and the affected view, so the bean holds the local counts and flags. Comments open in
 * a panel that hosts NewsCommentListFragment: taps come back through callback, text is sent from
 * the bottom sheet bar with mPid as parent, and the commentData observer refreshes the list and
 * counters.
 */
package com.milavel.app.shumagang.ui.service.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import cn.jzvd.Jzvd

import com.github.chrisbanes.photoview.PhotoView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.ui.news.activity.CommentCallback
import com.milavel.app.shumagang.ui.news.fragment.NewsCommentListFragment
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.app.shumagang.ui.service.dialog.AiBaoPermissionDialog
import com.milavel.app.shumagang.ui.service.viewmodel.AiBaoViewModel
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.MobUtils
import com.milavel.base.utils.SimpleToast
import com.milavel.base.utils.kotlin.drawableImg
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visible
import com.milavel.base.view.BottomSheetBar
import com.milavel.base.view.LoopJzvdStd

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.MultipartBody

/**
 * initBundle must run before mFragment is first read, because the fragment is built with mId. When
 * mIsCenter is "1", follow, like, collect and the author link do nothing.
 */
class AiBaoDetailActivity : BaseVMActivity<AiBaoViewModel>(), CommentCallback {
    private var mId: String = ""

    //0,查看别人的，1，查看自己的
    private var mIsCenter: String = ""

    private lateinit var mSheetBar: BottomSheetBar

    /**
     * Splits "param" at commas, so "123,1" gives mId "123" and mIsCenter "1". A missing or empty
     * extra leaves both fields empty, and the detail request is then sent with empty values.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        bundle?.getString("param", "")?.apply {
            if (isNotEmpty()) {
                this.split(",").run {
                    mId = get(0)
                    mIsCenter = get(1)
                }
            }
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().run {
            setColorFilter(ContextCompat.getColor(this@AiBaoDetailActivity, R.color.white))
            setOnClickListener { finish() }
        }

        // Opens the publish screen with "2" when the post has no video URL and "1" otherwise.
        // Nothing happens before the detail has loaded, because detailData.value is still null.
        findViewById<LinearLayoutCompat>(R.id.llPai).setOnClickListener {
            if (checkLogin()) {
                mViewModel.detailData.value?.let {
                    val param = if (it.vedioUrl.isNullOrEmpty()) "2" else "1"
                    val intent = Intent(this, AiBaoAddNewActivity::class.java)
                    intent.putExtra("param", param)
                    startActivity(intent)
                }
            }
        }
        // isFocus is set to 1 and the button hidden only after the server call succeeds, which
        // matches the rule handleUI uses to draw the button.
        findViewById<ImageFilterView>(R.id.ivFollow).setOnClickListener {
            if (checkLogin() && mIsCenter != "1") {
                mViewModel.detailData.value?.let {
                    mViewModel.follow(it.userId.toString()) {
                        it.isFocus = 1
                        findViewById<ImageFilterView>(R.id.ivFollow).gone()
                    }
                }
            }
        }
        findViewById<CircleImageView>(R.id.ivFace).setOnClickListener {
            if (mIsCenter != "1") {
                mViewModel.detailData.value?.let {
                    val intent = Intent(this, UserDetailActivity::class.java)
                    intent.putExtra("param", it.userId)
                    startActivity(intent)
                }
            }
        }
        findViewById<TextView>(R.id.tvZan).setOnClickListener {
            if (checkLogin() && mIsCenter != "1") {
                mViewModel.zan(mId, "51") {
                    mViewModel.detailData.value?.let {
                        // The flag and count change only in the success callback. Example: isLikes
                        // 0 and likesNum 7 become isLikes 1 and 8; a null likesNum stays null and
                        // shows as 0.
                        it.isLikes = if (it.isLikes == 1) 0 else 1
                        findViewById<TextView>(R.id.tvZan).drawableImg(
                            1,
                            if (it.isLikes == 1) R.mipmap.ic_aibao_video_zaned else R.mipmap.ic_aibao_video_zan01
                        )
                        it.likesNum = if (it.isLikes != 1) {
                            it.likesNum?.minus(1)
                        } else {
                            it.likesNum?.plus(1)
                        }
                        findViewById<TextView>(R.id.tvZan).text = (it.likesNum ?: 0).toString()
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tvComment).setOnClickListener {
            // The panel is attached only when it is not already a child of clContainer. Closing it
            // removes the view, so the next tap sets up the header, the listeners and the fragment
            // again.
            if (findViewById<ConstraintLayout>(R.id.clContainer).indexOfChild(commentView) == -1) {
                findViewById<ConstraintLayout>(R.id.clContainer).addView(commentView)

                (commentView.layoutParams as ConstraintLayout.LayoutParams).apply {
                    bottomToBottom = ConstraintSet.PARENT_ID
                }
                commentView.findViewById<TextView>(R.id.tvCount).text = getString(
                    R.string.news_comments_format,
                    (mViewModel.detailData.value?.commentNum ?: 0).toString()
                )
                commentView.findViewById<ImageFilterView>(R.id.ivClose).setOnClickListener {
                    findViewById<ConstraintLayout>(R.id.clContainer).removeView(commentView)
                }
                addFragment(
                    commentView.findViewById<FrameLayout>(R.id.fragment_container).id, mFragment
                )
                // The hint opens the sheet for a new comment; mPid is set only by callback for
                // replies and cleared by the sheet's dismiss listener.
                commentView.findViewById<TextView>(R.id.tvHint).setOnClickListener {
                    if (checkLogin())
                        mSheetBar.show(getString(R.string.comment_prompt))
                }
            }
        }
        // Collect has no counter, so only the flag and its icon flip after success.
        findViewById<TextView>(R.id.tvCollect).setOnClickListener {
            if (checkLogin() && mIsCenter != "1")
                mViewModel.collect(mId) {
                    mViewModel.detailData.value?.let {
                        it.isCollect = if (it.isCollect == 1) 0 else 1
                        findViewById<TextView>(R.id.tvCollect).drawableImg(
                            1,
                            if (it.isCollect == 1) R.mipmap.ic_aibao_video_collected else R.mipmap.ic_aibao_video_collect01
                        )
                    }
                }
        }
        // Null fields reach the share call as the text "null", because toString() is called on a
        // nullable value.
        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            mViewModel.detailData.value?.let {
                MobUtils.share(
                    this,
                    it.shareUrl.toString(),
                    it.uname.toString(),
                    it.imgUrl.toString(),
                    it.title.toString()
                )
            }
        }
        // Dialog result type 1 sets visibility (isPower 1 is public), type 2 sets isHot, and type
        // 3 deletes the post and closes the screen; each local change waits for the view model's
        // success callback.
        findViewById<TextView>(R.id.tvManage).setOnClickListener {
            mViewModel.detailData.value?.let {
                AiBaoPermissionDialog(this, it) { type, value ->
                    when (type) {
                        1 -> {
                            mViewModel.state(mId, "isPower", value.toString()) {
                                it.isPower = value
                                findViewById<TextView>(R.id.tvState).text =
                                    getString(if (value == 1) R.string.label_public else R.string.label_private)
                            }
                        }

                        2 -> {
                            mViewModel.state(mId, "isHot", value.toString()) {
                                it.isHot = value
                            }
                        }

                        3 -> {
                            mViewModel.delete(mId) {
                                finish()
                            }
                        }
                    }
                }.show()
            }
        }
        // mSheetBar is lateinit and is read by the click listeners above, which run only after
        // initWidget returns, so assigning it here is early enough.
        mSheetBar = BottomSheetBar.delegation(this)
        mSheetBar.setCommitListener { comment() }
        mSheetBar.setOnDismissListener { mPid = null }
    }

    override fun initData() {
        super.initData()
        // The detailData observer dismisses this progress dialog.
        showProgressDialog()
        mViewModel.aiBaoDetail(mIsCenter, mId)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            detailData.observe(this@AiBaoDetailActivity) {
                dismissProgressDialog()
                handleUI(it)
            }
            // Runs after a comment is posted: the sheet is shown and then dismissed, the list
            // reloads, and commentNum grows by one locally instead of the detail being fetched
            // again. For example 4 becomes 5, and null counts as 0.
            commentData.observe(this@AiBaoDetailActivity) {
                dismissProgressDialog()
                mSheetBar.run {
                    show(getString(R.string.comment_prompt))
                    dismiss()
                }
                SimpleToast.show(getString(R.string.comment_success))
                mFragment.onRefreshing()
                mViewModel.detailData.value?.apply {
                    this.commentNum = (this.commentNum ?: 0) + 1
                    findViewById<TextView>(R.id.tvComment).text = this.commentNum.toString()
                    // The panel's header count is updated only while the panel is attached;
                    // otherwise it is rebuilt from commentNum the next time the panel opens.
                    if (findViewById<ConstraintLayout>(R.id.clContainer).indexOfChild(commentView) != -1) {
                        commentView.findViewById<TextView>(R.id.tvCount).text = getString(
                            R.string.news_comments_format,
                            (this.commentNum ?: 0).toString()
                        )
                    }
                }
            }
        }
    }

    /**
     * Draws the whole screen from one bean and runs again on each detailData emission.
     */
    private fun handleUI(data: AiBaoBean) {
        data.let {
            // A non-empty video URL shows the player, set to loop and started at once; otherwise
            // the photo view shows imgUrl.
            if (!it.vedioUrl.isNullOrEmpty()) {
                findViewById<LoopJzvdStd>(R.id.mVideo).visible()
                findViewById<LoopJzvdStd>(R.id.mVideo).run {
                    setUp(it.videoUrl, "", Jzvd.SCREEN_NORMAL)
                    setVideoLoop(true)
                    startVideo()
                }
            } else {
                findViewById<PhotoView>(R.id.ivImg).visible()
                GlideUtitls.loadPhoto1(
                    this, findViewById<PhotoView>(R.id.ivImg), it.imgUrl, false
                )
            }
            GlideUtitls.loadPhoto(
                this,
                findViewById<CircleImageView>(R.id.ivFace),
                it.userImg,
                false
            )
            findViewById<TextView>(R.id.tvName).text = it.uname
            findViewById<TextView>(R.id.tvInfo).text = it.title
            findViewById<ImageFilterView>(R.id.ivFollow).visibility =
                if (it.isFocus == 1) View.GONE else View.VISIBLE

            findViewById<TextView>(R.id.tvZan).run {
                text = (it.likesNum ?: 0).toString()
                drawableImg(
                    1,
                    if (it.isLikes == 1) R.mipmap.ic_aibao_video_zaned else R.mipmap.ic_aibao_video_zan01
                )
            }
            findViewById<TextView>(R.id.tvComment).text = (it.commentNum ?: 0).toString()
            findViewById<TextView>(R.id.tvCollect).drawableImg(
                1,
                if (it.isCollect == 1) R.mipmap.ic_aibao_video_collected else R.mipmap.ic_aibao_video_collect01
            )
            // Owner mode shows the bottom bar with visibility and browse count and hides the
            // publish entry; any other mode does the reverse.
            if (mIsCenter == "1") {
                findViewById<LinearLayoutCompat>(R.id.llBottom).visible()
                findViewById<TextView>(R.id.tvState).text =
                    getString(if (it.isPower == 1) R.string.label_public else R.string.label_private)
                findViewById<TextView>(R.id.tvBrowse).text =
                    getString(R.string.browse_format, (data.browseNum ?: 0).toString())
                findViewById<LinearLayoutCompat>(R.id.llPai).gone()
            } else {
                findViewById<LinearLayoutCompat>(R.id.llBottom).gone()
                findViewById<LinearLayoutCompat>(R.id.llPai).visible()
            }
        }
    }

    /**
     * Inflated once, on first use, and reused each time the panel opens.
     */
    private val commentView by lazy {
        LayoutInflater.from(this).inflate(R.layout.dialog_aibao_video_comment, null, false)
    }

    /**
     * Built on first access with mId as it is at that moment, the value "52" (the same flag that
     * comment() sends) and this activity as its CommentCallback.
     */
    private val mFragment by lazy {
        NewsCommentListFragment.newInstance(mId, "52", this)
    }

    /**
     * Handles taps from the comment list. pId indexes the top-level comments and cId a reply
     * inside subCommentList. Type 2 likes a comment, type 4 likes a reply, and types 1 and 3 open
     * the sheet as a reply to comment pId.
     */
    override fun callback(type: Int, pId: Int, cId: Int) {
        if (checkLogin()) {
            mFragment.getData { comments ->
                if (type == 2) {
                    if (comments.size > pId) mViewModel.zan(
                        comments[pId].cId.toString(), "22"
                    ) {
                        // Example: likesNum 4 with isLikes 0 becomes 5 with isLikes 1. A null
                        // likesNum is taken as 1, so it becomes 2 on a like or 0 on an unlike.
                        if (comments[pId].isLikes != 1) {
                            comments[pId].isLikes = 1
                            comments[pId].likesNum = (comments[pId].likesNum ?: 1) + 1
                        } else {
                            comments[pId].isLikes = 0
                            comments[pId].likesNum = (comments[pId].likesNum ?: 1) - 1
                        }
                        mFragment.mAdapter?.notifyItemChanged(pId)
                    }
                } else if (type == 4) {
                    if (comments.size > pId)
                        comments[pId].subCommentList?.let {
                            if (it.size > cId)
                                mViewModel.zan(it[cId].id.toString(), "22") {
                                    if (it[cId].isLikes != 1) {
                                        it[cId].isLikes = 1
                                        it[cId].likesNum = (it[cId].likesNum ?: 1) + 1
                                    } else {
                                        it[cId].isLikes = 0
                                        it[cId].likesNum = (it[cId].likesNum ?: 1) - 1
                                    }
                                    // The whole parent row is refreshed, because the reply is
                                    // drawn inside it.
                                    mFragment.mAdapter?.notifyItemChanged(pId)
                                }
                        }
                } else if (type == 1 || type == 3) {
                    mPid = comments[pId].cId
                    mSheetBar.show(getString(R.string.comment_prompt))
                }
            }
        }
    }

    /**
     * Parent comment id for the next post: null sends a top-level comment, and callback sets it
     * for replies.
     */
    private var mPid: String? = null
    private fun comment() {
        if (!checkLogin()) {
            return
        }
        // TextUtils.isEmpty is true for null, so text is non-null past this check and the !! below
        // cannot throw.
        val text = mSheetBar.getCommentText()
        if (TextUtils.isEmpty(text)) {
            return SimpleToast.show(getString(R.string.msg_comment_input_required))
        }
        // Sends the post id, the account credentials, the text and flag "52", and adds parentId
        // only when mPid is set. The commentData observer closes the progress dialog opened here.
        MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("avId", mId)
            .addFormDataPart("userId", AccountHelper.getUserId())
            .addFormDataPart("token", AccountHelper.getToken())
            .addFormDataPart("comment", text!!).addFormDataPart("flag", "52").apply {
                mPid?.let {
                    this.addFormDataPart("parentId", it)
                }
            }.let {
                showProgressDialog()
                mViewModel.comment(it.build())
            }
    }

    override fun getContentView(): Int {
        return R.layout.activity_aibao_video_detail
    }

    override fun providerVMClass(): Class<AiBaoViewModel> {
        return AiBaoViewModel::class.java
    }

    /**
     * Jzvd.backPress returns true when the player used the back press, for example to leave full
     * screen, and the activity then stays open.
     */
    override fun onBackPressed() {
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // This screen's player is paused (a video still loading is let go) and goes on in
        // onResume; a player of another screen is left to that screen.
        if (Jzvd.CURRENT_JZVD == findViewById<LoopJzvdStd>(R.id.mVideo)) Jzvd.goOnPlayOnPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when this screen's player is the current one, mirroring onPause.
        if (Jzvd.CURRENT_JZVD == findViewById<LoopJzvdStd>(R.id.mVideo)) Jzvd.goOnPlayOnResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player when the screen is destroyed.
        Jzvd.releaseAllVideos()
    }
}
