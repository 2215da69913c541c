package com.milavel.app.shumagang.ui.service.bean

/**
 * Same video fields as AiBaoBean without isFocus, size, shareUrl, time and taskId.
 */
class AiBaoModeBean {
    var id: String? = ""  //视频id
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
    var vedioUrl: String? = "" //视频地址
    var flag: String? = "" //标签
    var commentNum: Int? = 0 //评论数量
    var browseNum: Int? = 0 //浏览量
    var isPower: Int? = 0 //是否启用个性化推送 0否，1是
    var isHot: Int? = 0 //是否有热点 0否，1是
    var isLikes: Int? = 0 //是否点赞 0否，1是
    var title: String? = ""  //视频标题
}
