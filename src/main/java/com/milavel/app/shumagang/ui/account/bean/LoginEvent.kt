package com.milavel.app.shumagang.ui.account.bean

/**
 * @desc {login post event}
 */
data class LoginEvent(val isLogin:Boolean)
