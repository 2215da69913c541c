package com.milavel.app.shumagang.ui.merchant.bean

/**
 * The merchant entry application, filled step by step by ApplyOne/Two/ThreeFragment and sent by
 * the last step. Empty means not given.
 */
class EnterParams {
    /**
     * Every field is a String, stationNum and isRegister included, so nothing here checks format
     * or range.
     */
    var isRegister: String = ""
    var companyName: String = ""
    var companyUrl: String = ""
    var province: String = ""
    var city: String = ""
    var industry: String = ""
    var projectName: String = ""
    var projectBrief: String = ""
    var teamInfo: String = ""
    var station: String = ""
    var stationNum: String = ""
    var enterArea: String = ""
    var helpWay: String = ""
    var linkName: String = ""
    var tel: String = ""
    var remark: String = ""
}
