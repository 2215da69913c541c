package com.milavel.app.shumagang.ui.service.bean

/**
 * 商品 (秒杀、热销)
 */
class GoodBean {
    var picUrl: String? = "" //商品图片
    /**
     * Prices are strings, so any arithmetic has to parse them first.
     */
    var price: String? = "" //现价
    var originalPrice: String? = "" //原价
}
