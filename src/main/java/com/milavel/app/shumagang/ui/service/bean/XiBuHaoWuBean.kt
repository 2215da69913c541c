package com.milavel.app.shumagang.ui.service.bean

/**
 *   @describe:  西部好物bean
 */
class XiBuHaoWuBean {

    /**
     * Every list defaults to null, so callers must handle a missing list.
     */
    var sysMsgList: List<NoticeBean>? = null  //系统消息
    var activityList: List<ActionBean>? = null //活动类
    var themeList: List<ThemeBean>? = null //当天热门主题
    var seckillList: List<GoodBean>? = null //秒杀
    var hotGoodList: List<GoodBean>? = null //热销商品
}
