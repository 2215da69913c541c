package com.milavel.base.bean

/**
 * EventBus event received by every BaseActivity.
 */
class PushEvent
