package com.milavel.app.shumagang.ui.service.bean

/**
 *   @describe:  发送事件
 */
data class AiBaoVideoEvent(val isDrafts: Boolean)
