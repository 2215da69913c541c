package com.milavel.app.shumagang.ui.service.bean

import com.milavel.base.utils.StringUtils

class AiBaoBean {
    var id: String? = "" //视频id
    var userId: String? = "" //用户id
    var uname: String? = "" //用户名
    var userImg: String? = "" //用户图片头像
    var imgUrl: String? = "" //视频封面图
    var addTime: String? = "" //创建时间
    var collectNum: Int? = 0 //收藏数量
    var isCollect: Int? = 0 //是否收藏 0否，1是
    var likesNum: Int? = 0 //点赞数量
    var isShow: Int? = 0 //是否显示（是否仅自己可见） 0否，1是
    var cId: String? = "" //分类id
    var isFocus: Int? = 0 //是否关注 0否，1是
    var vedioUrl: String? = "" //视频地址
    var flag: String? = "" //标签
    var size: String? = "" //视频大小
    var commentNum: Int? = 0 //评论数量
    var browseNum: Int? = 0 //浏览量
    var isPower: Int? = 0 //是否启用个性化推送 0否，1是
    var isHot: Int? = 0 //是否有热点 0否，1是
    var isLikes: Int? = 0 //是否点赞 0否，1是
    var title: String? = "" //视频标题
    var shareUrl: String? = ""//分享链接
    /**
     * Long here, while AiBaoVideoAddBean.time is Int.
     */
    var time: Long? = 0L //	多少秒
    var taskId: String? = "" //上传成功返回的taskId



    /**
     * Reads vedioUrl through StringUtils.getPhoto; set vedioUrl, not this.
     */
    val videoUrl get() = StringUtils.getPhoto(vedioUrl)

    // 将秒数拆分为分钟和秒回调
    fun getTimeInfo(callback: (String, String) -> Unit) {
        // A null duration is treated as zero, so both parts come back as "0".
        val allTime = time ?: 0
        // Hours are dropped by the modulo: 3725 seconds gives minute 2, not 62.
        val minute = allTime / 60 % 60
        // Seconds are not zero-padded, so 65 gives "1" and "5".
        val seconds = allTime % 60
        callback(minute.toString(), seconds.toString())
    }
}
