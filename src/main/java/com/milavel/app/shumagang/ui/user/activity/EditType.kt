package com.milavel.app.shumagang.ui.user.activity

/**
 * Selects the input field and the form field name sent when saving one user or company attribute.
 */
enum class EditType {
    // 昵称
    EDIT_NICK,
    // 公司介绍
    EDIT_MARK,
    // 职务
    EDIT_ZHIWU,
    // 公司名称
    EDIT_COMPANY_NAME,
    // 联系人
    EDIT_LINK_MAN,
    // 年龄
    EDIT_AGE,
    // 简介
    EDIT_DESC
}
