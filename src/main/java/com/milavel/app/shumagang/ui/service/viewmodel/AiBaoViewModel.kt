/*
 * Backs a screen that lists AiBao items and runs the actions on them, each inside onLaunch with a
 * numeric code. request loads list pages into the base class's refreshData or moreData, after a
 * login check when isCenter is "1". The action methods hand their work to request functions and
 * return results either through the MutableLiveData fields here (addData, modeData, detailData,
 * commentData, userData and addVideoData) or through caller callbacks. setIsCenter should run
 * before request, because request reads isCenter inside its coroutine to decide whether to skip
 * the network.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.room.CommonType
import com.milavel.app.shumagang.ui.service.bean.AiBaoAddBean
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.app.shumagang.ui.service.bean.AiBaoVideoAddBean
import com.milavel.app.shumagang.ui.service.bean.UserInfoBean
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute
import com.milavel.base.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import java.io.File
// The top-level request functions share their names with the members below, which would win.
import com.milavel.app.shumagang.ui.service.viewmodel.aiBaoDetail as requestAiBaoDetail
import com.milavel.app.shumagang.ui.service.viewmodel.aiBaoMode as requestAiBaoMode
import com.milavel.app.shumagang.ui.service.viewmodel.aiBaoVideoAdd as requestAiBaoVideoAdd

class AiBaoViewModel : SBaseListViewModel<AiBaoBean>() {

    /**
     * 0 相关 1 中心
     * 是否需要展示我的
     * 标签
     * UID
     */
    var isCenter = "0"
    var isShow = "1"
    var flag = ""
    var uid = ""

    /**
     * All four values are replaced together, so a caller must pass the current value for any it
     * means to keep.
     */
    fun setIsCenter(isCenter: String, isShow: String, flag: String, uid: String) {
        this.isCenter = isCenter
        this.isShow = isShow
        this.flag = flag
        this.uid = uid
    }

    override fun request(isMore: Boolean) {
        // Code 0 is not among the TYPE_ values in the companion, so list loads stay distinct from
        // the actions.
        onLaunch(0) {
            // 中心列表需要登录，未登录时直接返回空列表
            if (isCenter == "1" && !AccountHelper.isLogin()) {
                // This always replaces the list, even when isMore is true. For example, with
                // isCenter "1" and no login, a load-more clears the list and no request is sent.
                refreshData.value = emptyList()
                return@onLaunch
            }
            // Only the network call runs on IO. The result is handled back in the launching
            // context, where LiveData can be set directly.
            val result = withContext(Dispatchers.IO) {
                aiBaoListRequest()
            }
            // isMore picks the target: true appends through moreData, false replaces through
            // refreshData. A failure updates neither.
            result.execute({ applyAiBaoPage(isMore, result) }, { reportRequestFailure(result) })
        }
    }

    /**
     * Each action passes one of these codes to onLaunch and onFailure. TYPE_ADD is shared by
     * aiBaoVideoAdd, aiBaoVideoAddAgain and aiBaoAdd, so the code alone cannot tell those three
     * apart.
     */
    companion object {
        const val TYPE_MODE = 1
        const val TYPE_DETAIL = 7
        const val TYPE_ZAN = 3
        const val TYPE_FOLLOW = 9
        const val TYPE_ADD = 2
        const val TYPE_STATE = 5
        const val TYPE_DEL = 6
        const val TYPE_UPDATE = 11
        const val TYPE_COLLECT = 4
        const val TYPE_USERINFO = 8
        const val TYPE_COMMENT = 10
    }

    val addData = MutableLiveData<AiBaoAddBean>()

    val addVideoData = MutableLiveData<AiBaoVideoAddBean>()

    val modeData = MutableLiveData<List<CommonType>>()

    // 模式
    fun aiBaoMode() {
        onLaunch(TYPE_MODE) { requestAiBaoMode() }
    }

    val detailData = MutableLiveData<AiBaoBean>()

    // 详情
    fun aiBaoDetail(mIsCenter: String, id: String) {
        // The arguments are passed in reverse order: this method takes (mIsCenter, id), and the
        // request receives (id, mIsCenter).
        onLaunch(TYPE_DETAIL) { requestAiBaoDetail(id, mIsCenter) }
    }

    // 点赞
    fun zan(id: String, flag: String, callback: () -> Unit) {
        // requestZan is the only request here that also receives this view model.
        onLaunch(TYPE_ZAN) { requestZan(id, flag, callback, this@AiBaoViewModel) }
    }

    // 关注
    fun follow(id: String, callback: () -> Unit) {
        onLaunch(TYPE_FOLLOW) { runFollow(id, callback) }
    }

    // 草稿
    fun state(id: String, key: String, info: String, callback: () -> Unit) {
        onLaunch(TYPE_STATE) { requestState(id, key, info, callback) }
    }

    // 删除
    fun delete(id: String, callback: () -> Unit) {
        onLaunch(TYPE_DEL) { deleteRecord(id, callback) }
    }

    // 修改
    fun update(taskId: String, callback: (String) -> Unit) {
        // Unlike the other action callbacks, this one receives a String.
        onLaunch(TYPE_UPDATE) { requestUpdate(taskId, callback) }
    }

    // 收藏
    fun collect(id: String, callback: () -> Unit) {
        onLaunch(TYPE_COLLECT) { aiBaoVideoCollectRequest(id, callback) }
    }

    val commentData = MutableLiveData<EmptyBean>()

    // 评论
    fun comment(file: MultipartBody) {
        onLaunch(TYPE_COMMENT) { commentUpload(file) }
    }

    // 文字生视频-创建任务
    fun aiBaoVideoAdd(question: String, size: String) {
        onLaunch(TYPE_ADD) { requestAiBaoVideoAdd(question, size) }
    }

    // 文字生视频-再次尝试创建任务
    fun aiBaoVideoAddAgain(id: String) {
        onLaunch(TYPE_ADD) { aiBaoVideoAddAgainRequest(id) }
    }

    // 用户信息
    val userData = MutableLiveData<UserInfoBean>()

    fun getUser(uid: String) {
        onLaunch(TYPE_USERINFO) { runGetUser(uid) }
    }

    // 文生图
    fun aiBaoAdd(question: String, file: File, cId: String) {
        onLaunch(TYPE_ADD) {
            val result = withContext(Dispatchers.IO) {
                // The file is read and encoded on IO, with the multipart build and the request.
                val base64 = FileUtil.fileToBase64(file)
                // The prefix always declares image/jpeg, whatever the file's actual format.
                val base = "data:image/jpeg;base64,${base64}"
                // The form carries four parts: uid from the account, question, pic as the full
                // data URL string, not as a file part, and cId, the chosen mode's id.
                val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("uid", AccountHelper.userId).addFormDataPart("question", question)
                    .addFormDataPart("pic", base).addFormDataPart("cId", cId).build()
                // The full URL is passed on each call instead of being taken from a path on the
                // service interface.
                HRetrofit.service.aiBaoAdd(
                    "https://service.example/user/goods/saveQuestionInfor", requestBody
                )
            }
            result.execute({
                addData.value = result.data
            }, {
                // Failures here go to onFailure with TYPE_ADD, while list loads report through
                // reportRequestFailure.
                onFailure(result.msg, result.code, TYPE_ADD)
            })
        }
    }
}
