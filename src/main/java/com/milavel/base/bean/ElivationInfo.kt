/*
 * Holds one record in thirteen mutable non-null properties; data class equality and copy cover
 * every one.
 */
package com.milavel.base.bean

data class ElivationInfo(
    var id:String, //编号
    var title:String,
    var pic:String,
    var status:String,
    var add_time:Long,

    var doc_name:String,//姓名
    var url:String,
    var price:String,
    var refundType:String,
    var address:String,
    var phone:String,
    var serviceUrl:String

)
