/*
 * Wraps the MobSDK and ShareSDK calls the app makes for WeChat: privacy-grant setup, WeChat login,
 * and several kinds of share to WeChat friends or Moments. Each action looks up a ShareSDK
 * Platform by name, fills Platform.ShareParams or reads account data, attaches a fresh
 * PlatformActionListener and starts the action. Results arrive later on that listener. Callers
 * hear of success only through the lambdas some methods take; errors and cancellation are logged
 * with Timber and never reach the caller.
 */
package com.milavel.base.utils

import android.content.Context
import android.text.TextUtils
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.mob.MobSDK
import com.milavel.base.R
import com.milavel.base.bean.ThirdBean
import org.json.JSONObject
import timber.log.Timber
import java.util.HashMap

object MobUtils {

    /**
     * 隐私协议 授权
     */

    fun granted(context: Context) {
        // Must run before login or any share method, since those go through the ShareSDK that this
        // call sets up, and the grant result is submitted right after it.
        MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET")
        MobSDK.submitPolicyGrantResult(true)
    }

    /**
     *  微信登录
     */
    fun login(type: Int, onSuccess: (thirdBean: ThirdBean) -> Unit) {
        val wechat = ShareSDK.getPlatform(Wechat.NAME)
        // Clearing the stored account first makes every login go through authorization again
        // instead of reusing a cached session, so wechat.db afterwards describes the account just
        // authorized.
        wechat.removeAccount(true)
        wechat.SSOSetting(false) //设置false表示使用SSO授权方式
        var listener = object : PlatformActionListener {
            override fun onComplete(
                platform: Platform,
                i: Int,
                hashMap: HashMap<String, Any>
            ) {
                Timber.e("ThirdParty login success")
                // unionid comes from the platform's exported account JSON. getString throws if
                // that key is absent, and then onSuccess is not reached.
                val userJson = JSONObject(wechat.db.exportData())
                // The other fields are read from the platform's local account store, which
                // authorization has filled by the time onComplete runs.
                val thirdBean = ThirdBean()
                thirdBean.unionid = userJson.getString("unionid")
                thirdBean.openid = wechat.db.userId
                thirdBean.nickname = wechat.db.userName
                thirdBean.headPic = wechat.db.userIcon
                onSuccess(thirdBean)
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                Timber.e("WeChat login failed: ${platform.name},$i,${throwable.message}")
                throwable.printStackTrace()
            }

            override fun onCancel(platform: Platform, i: Int) {
                Timber.e("WeChat login cancelled: ${platform.name},$i")
            }

        }
        wechat.platformActionListener = listener
        // showUser(null) starts authorization and the result arrives on the listener. Only
        // onComplete calls onSuccess; errors and cancellation are only logged.
        wechat.showUser(null) //获取用户信息，触发授权
    }

    /**
     * 分享到x平台
     * fx_link 分享链接
     * textInfo 分享描述
     * photo 分享封面图
     * titleInfo 分享标题
     */
    @JvmStatic
    fun share(context: Context, fx_link: String, textInfo: String, photo: String, titleInfo: String) {
        val oks = OnekeyShare()
        oks.disableSSOWhenAuthorize()
        // The callback runs for whichever platform the user picks in the OnekeyShare panel. Only
        // WeChat friends and Moments get the link, text, cover and title; any other platform gets
        // none of the arguments, since nothing else is set on oks.
        oks.setShareContentCustomizeCallback { platform, paramsToShare ->
            if (Wechat.NAME == platform.name
                || WechatMoments.NAME == platform.name
            ) { //判断是否是微信好友,或者是微信朋友圈
                paramsToShare.shareType = Platform.SHARE_WEBPAGE
                paramsToShare.url = fx_link //网页链接
                paramsToShare.text = textInfo //分享内容
                if (!TextUtils.isEmpty(photo)) {
                    // Unlike the type-based overload, the cover first passes through
                    // StringUtils.getPhoto. An empty photo leaves imageUrl unset.
                    paramsToShare.imageUrl = StringUtils.getPhoto(photo) //图片地址
                }
                paramsToShare.title = titleInfo //微信卡片的标题
            }
        }
        oks.show(context)

    }


    /**
     * 分享到x平台
     * type 0 微信好友 其他 微信朋友圈
     * fx_link 分享链接
     * textInfo 分享描述
     * photo 分享封面图
     * titleInfo 分享标题
     */
    fun share(type: Int, fx_link: String, textInfo: String, photo: String, titleInfo: String) {
        var platform = ""
        // Any value other than 0 selects Moments, so 1 and -1 both share to Moments. shareImg and
        // shareFile use the opposite convention, where 1 means friends.
        platform = if (type == 0) {
            Wechat.NAME //微信好友
        } else {
            WechatMoments.NAME //微信朋友圈
        }
        val sp = Platform.ShareParams()
        sp.shareType = Platform.SHARE_WEBPAGE
        if (!TextUtils.isEmpty(photo)) {
            sp.imageUrl = photo //图片地址
        }

        //分享的平台,微信好友,微信朋友圈
        if (WechatMoments.NAME == platform || Wechat.NAME == platform) {
            sp.title = titleInfo
            sp.url = fx_link //网页链接
            //分享信息描述
            sp.text = textInfo
        }
        val sharePlatform = ShareSDK.getPlatform(platform) //分享平台
        sharePlatform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(
                platform: Platform,
                i: Int,
                hashMap: HashMap<String, Any>
            ) {
                Timber.e("Share success")
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                Timber.e("Share failed: " + i + " " + throwable.message)
            }

            override fun onCancel(platform: Platform, i: Int) {
                Timber.e("Share cancelled: $i")
            }
        } // 设置分享事件回调
        // share returns before any result arrives. The listener above only logs, so the caller
        // learns nothing about success or failure.
        sharePlatform.share(sp) //微信分享
    }

    /**
     * 分享小程序到微信好友
     * miniShareUrl 小程序页面路径
     * photo 分享封面图
     * titleInfo 分享标题
     */
    fun miniShareUrl(miniShareUrl: String, photo: String, titleInfo: String) {
        val sp = Platform.ShareParams()
        // The mini-program card goes only to WeChat friends. Title, page path and cover come from
        // the arguments, and the other WeChat fields are fixed here.
        sp.shareType = Platform.SHARE_WXMINIPROGRAM
        if (!TextUtils.isEmpty(photo)) {
            sp.imageUrl = photo //图片地址
        }

        sp.title = titleInfo
        sp.wxMiniProgramType = 0
        sp.url = "https://open.weixin.qq.com" //网页链接
        sp.wxPath = miniShareUrl
        sp.wxUserName = ""
        sp.wxWithShareTicket = true

        val sharePlatform = ShareSDK.getPlatform(Wechat.NAME) //微信好友
        sharePlatform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(
                platform: Platform,
                i: Int,
                hashMap: HashMap<String, Any>
            ) {
                Timber.e("Share success")
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                Timber.e("Share failed: " + i + " " + throwable.message)
            }

            override fun onCancel(platform: Platform, i: Int) {
                Timber.e("Share cancelled: $i")
            }
        } // 设置分享事件回调
        sharePlatform.share(sp) //微信分享
    }

    /**
     * 微信分享长图
     */
    @JvmStatic
    fun shareImg(imgPath: String, type: Int, callback: () -> Unit) {
        // Here type 1 means friends and any other value, 0 included, means Moments, which is the
        // reverse of share(type, ...).
        val platform: String = if (type == 1) {
            Wechat.NAME //微信好友
        } else {
            WechatMoments.NAME //微信朋友圈
        }

        val sharePlatform = ShareSDK.getPlatform(platform) //分享平台

        //设置分享
        val sp = Platform.ShareParams()
        // The caller supplies only the image; title and text always come from fixed string
        // resources.
        sp.setTitle(StringResourceHelper.getString(R.string.share_title_default))
        sp.setText(StringResourceHelper.getString(R.string.share_text_default))
        sp.setImageUrl(imgPath)
        sp.setShareType(Platform.SHARE_IMAGE)

        sharePlatform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                Timber.e("Share success")
                // callback runs only on success; errors and cancellation are only logged.
                callback()
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                Timber.e("Share failed: " + i + " " + throwable.message)
            }

            override fun onCancel(platform: Platform, i: Int) {
                Timber.e("Share cancelled: $i")
            }
        } // 设置分享事件回调
        sharePlatform.share(sp) //微信分享
    }

    /**
     * 微信分享文件
     */
    @JvmStatic
    fun shareFile(imgPath: String, title: String, type: Int, callback: () -> Unit) {
        // Same type convention as shareImg: 1 is friends and any other value is Moments.
        val platform: String = if (type == 1) {
            Wechat.NAME //微信好友
        } else {
            WechatMoments.NAME //微信朋友圈
        }

        val sharePlatform = ShareSDK.getPlatform(platform) //分享平台
        //设置分享
        val sp = Platform.ShareParams()
        // The title is also used as the description text. The file is passed by path and sent as
        // SHARE_FILE.
        sp.setTitle(title)
        sp.setText(title)
        sp.setFilePath(imgPath)
        sp.shareType = Platform.SHARE_FILE

        sharePlatform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                Timber.e("Share success")
                // As in shareImg, callback fires only after the platform reports success.
                callback()
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                Timber.e("Share failed: " + i + " " + throwable.message)
            }

            override fun onCancel(platform: Platform, i: Int) {
                Timber.e("Share cancelled: $i")
            }
        } // 设置分享事件回调
        sharePlatform.share(sp) //微信分享
    }
}
