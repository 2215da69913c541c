package com.milavel.app.shumagang.ui.service.bean

import java.io.Serializable

/**
 * 西部好物节活动; Serializable because the adapters pass it to ActionDetailActivity as "param".
 */
class ActionBean : Serializable {
    /**
     * Every field starts as an empty string, not null, on a fresh instance.
     */
    var imgUrl: String? = "" //封面图
    var address: String? = "" //活动地址
    var videoUrl: String? = "" //视频地址
    var title: String? = "" //标题
    var detailUrl: String? = "" //详情网页
}
