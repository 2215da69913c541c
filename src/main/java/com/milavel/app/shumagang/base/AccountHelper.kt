/*
 * Keeps the signed-in user in one process-wide instance and persists it through
 * SharedPreferencesHelper, with all access going through companion functions. getUser fills the
 * cached user from storage on demand, and isLogin, userId, token and openId all read through it,
 * so init must run before the cache is used. login retries saving the user. logout clears the
 * cache, then polls storage on the given view every 200 ms until no stored user with an id
 * remains, then broadcasts INTENT_ACTION_LOGOUT and runs the callback. The push flag and device
 * regId are kept as plain preference entries.
 */
package com.milavel.app.shumagang.base

import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.account.bean.User
import com.milavel.base.basic.BaseApplication
import com.milavel.base.bean.INTENT_ACTION_LOGOUT
import com.milavel.base.utils.SharedPreferencesHelper
import timber.log.Timber

/**
 * Description:App账号功能基本类
 *
 */
class AccountHelper(application: Application) {
    /**
     * 当前的用户数据
     */
    private var user: User? = null

    companion object {
        var instance: AccountHelper? = null

        /**
         * 初始化辅助类
         *
         * @param application 上下文
         */
        fun init(application: Application) {
            // The first call creates the instance. Later calls reload the user from storage,
            // replacing the cached copy.
            if (instance == null) {
                instance = AccountHelper(application)
            } else {
                instance?.user =
                    SharedPreferencesHelper.loadFromSource(BaseApplication.mInstance, User::class.java)
            }
        }

        /**
         * 判断是否登录
         *
         * @return 是否登录的False or True
         */
        @get:JvmName("isLoginValue")
        val isLogin: Boolean
            get() {
                // The token is logged only as "***" when present, never in full; the user id is
                // logged as it is.
                Timber.e(
                    BaseApplication.mInstance.getString(
                        R.string.log_executed_token_user,
                        if (TextUtils.isEmpty(token)) "" else "***",
                        userId
                    )
                )
                // Both values must be non-empty: a stored id with an empty token counts as logged
                // out.
                return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)
            }

        /**
         * 返回当前的userID
         *
         * @return 当前的userID，如为登录则返回为""
         */
        @get:JvmName("userIdValue")
        val userId: String
            get() = getUser().id ?: ""
        @get:JvmName("tokenValue")
        val token: String
            get() = getUser().token ?: ""
        @get:JvmName("openIdValue")
        val openId: String
            get() = getUser().openids ?: ""
        @get:JvmName("userValue")
        val user: User
            get() = getUser()

        /**
         * The JvmName annotations on the properties above give their getters different JVM names,
         * so these explicit getX functions can exist without a signature clash.
         */
        fun isLogin() = isLogin
        fun getUserId() = userId
        fun getToken() = token
        fun getOpenId() = openId

        /**
         * 获取设备RegID
         *
         * @return RegID
         */
        fun getRegId(): String {
            // Returns "" when no regId has been stored.
            return SharedPreferencesHelper.get(BaseApplication.mInstance, "regId", "")
        }

        /**
         * 设置最近的设备RegId
         *
         * @param regId regId
         */
        fun setRegId(regId: String) {
            // An empty regId is ignored, so a previously stored value is kept.
            if (!TextUtils.isEmpty(regId)) SharedPreferencesHelper.set(
                BaseApplication.mInstance,
                "regId",
                regId
            )
        }

        /**
         * 获取推送状态信息
         */
        fun getIsPush(): Int {
            // Defaults to 1 when the flag was never set.
            return SharedPreferencesHelper.get(
                BaseApplication.mInstance, "isPush",
                1
            )
        }

        //是否开始推送
        fun setIsPush(isPush: Int) {
            SharedPreferencesHelper.set(BaseApplication.mInstance, "isPush", isPush)
        }

        /**
         * 获取当前登录的用户信息
         *
         * @return 用户信息
         */
        @Synchronized
        fun getUser(): User {
            // Without init, each call returns a new empty User that is stored nowhere, so changes
            // made to it are lost.
            if (instance == null) return User()
            if (instance?.user == null) {
                instance?.user = SharedPreferencesHelper.loadFromSource(
                    BaseApplication.mInstance,
                    User::class.java
                )
            }
            // When storage holds nothing, an empty User is cached, so later calls stop reading
            // storage until the cache is cleared.
            if (instance?.user == null) {
                instance?.user = User()
            }
            return instance?.user ?: User()
        }

        /**
         * 更新人员信息
         *
         * @param user 人员信息
         * @return 成功与否
         */
        fun updateUserCache(user: User?): Boolean {
            if (user == null) return false
            // The cache is replaced before saving, so the in-memory user is the new one even when
            // the save reports failure.
            instance?.user = user
            return SharedPreferencesHelper.save(BaseApplication.mInstance, user)
        }

        /**
         * 清除存储的登录信息
         */
        fun clearUserCache() {
            // Nulling the cache makes the next getUser read storage again.
            if (instance != null) instance!!.user = null
            SharedPreferencesHelper.remove(BaseApplication.mInstance, User::class.java)
        }

        /**
         * 进行登录的操作，保存用户信息
         *
         * @param user user
         * @return 是否成功
         */
        fun login(user: User): Boolean {
            // Up to 10 attempts with a 100 ms sleep after each failure, so the calling thread can
            // block for about one second.
            for (i in 0..9) {
                if (updateUserCache(user)) {
                    return true
                }
                SystemClock.sleep(100)
            }
            return false
        }

        /**
         * 退出时调用，清除登录信息
         */
        fun logout(view: View, runnable: Runnable?) {
            clearUserCache()
            view.postDelayed(object : Runnable {
                override fun run() {
                    // Drops any queued copy of this runnable before deciding whether to post it
                    // again, so only one poll is pending at a time.
                    view.removeCallbacks(this)
                    val user: User? = SharedPreferencesHelper.load(
                        BaseApplication.mInstance,
                        User::class.java
                    )
                    // Polling ends only when storage has no user or one with an empty id.
                    // Otherwise it repeats every 200 ms for as long as that holds.
                    if (user == null || TextUtils.isEmpty(user.id)) {
                        clearAndPostBroadcast(BaseApplication.mInstance)
                        try {
                            // A failing callback is logged instead of propagating on the view's
                            // thread.
                            runnable?.run()
                        } catch (e: Exception) {
                            Timber.e(e.message)
                        }
                    } else view.postDelayed(this, 200)
                }
            }, 200)
        }

        /**
         * 清除用户登录信息，并且发送退出广播
         *
         * @param application application
         */
        private fun clearAndPostBroadcast(application: Application) {
            // Clears the cache again before announcing logout to receivers.
            clearUserCache()
            application.sendBroadcast(Intent(INTENT_ACTION_LOGOUT))
        }
    }
}
