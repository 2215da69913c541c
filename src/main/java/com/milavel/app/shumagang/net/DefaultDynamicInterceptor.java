/*
 * Adds shared parameters to the sorted parameter map of each request before it is sent: the
 * account token and user id unless the request URL matches an exclusion list, and a language code
 * every time. dynamic mutates and returns the same map it receives, while the base class supplies
 * the current request URL through getHttpUrl, which isAdd inspects.
 */
package com.milavel.app.shumagang.net;

import com.milavel.app.shumagang.base.AccountHelper;
import com.milavel.base.net.BaseDynamicInterceptor;
import com.milavel.base.utils.LanguageUtils;
import com.milavel.base.utils.kotlin.ContextHolder;

import java.util.TreeMap;

import timber.log.Timber;

public class DefaultDynamicInterceptor extends BaseDynamicInterceptor<DefaultDynamicInterceptor> {
    @Override
    public TreeMap<String, String> dynamic(TreeMap<String, String> parameters) {
        // put overwrites any token or userId the caller had already placed in the map.
        if (isAdd()) {
            parameters.put("token", AccountHelper.Companion.getToken());
            parameters.put("userId", AccountHelper.Companion.getUserId());
        }
        
        // 添加语言参数（使用实时语言选择）
        try {
            // 从LanguageUtils获取当前语言编号
            String langCode = LanguageUtils.INSTANCE.getCurrentLanguageNumber(ContextHolder.INSTANCE.getContext());
            // Any exception from the language lookup lands in the catch, which stores "1" instead,
            // so the language key is present on every request.
            parameters.put("language", langCode);
            Timber.d("adding language param: language=%s", langCode);
        } catch (Exception e) {
            // 出错时使用默认值
            parameters.put("language", "1");
            Timber.w(e, "get language failed, using default: 1 (Simplified Chinese)");
        }
        
        return parameters;
    }

    /**
     * Returns false only when the URL contains one of the listed fragments; matching is by
     * substring, so a URL such as .../comment/addCommentPhone.do?id=5 still gets no token. A null
     * URL counts as true.
     */
    private boolean isAdd() {
       if (getHttpUrl() != null) {
           Timber.e ( getHttpUrl ().toString () );
           if (getHttpUrl ().toString ().contains ( "https://api.weixin.qq.com" )
                   || getHttpUrl ().toString ().contains ( "beforUser/selectUserInforPhone.do" )
                   || getHttpUrl ().toString ().contains ( "comment/saveCommentPhone.do" )
                   || getHttpUrl ().toString ().contains ( "login/deleteUserInfoPhone.do" )
                   || getHttpUrl ().toString ().contains ( "yunDemand2/selectAiNewsListPhone.do" )
                   || getHttpUrl ().toString ().contains ( "yunDemand2/changeIsShowPhone.do" )
                   || getHttpUrl ().toString ().contains ( "yunDemand2/deleteNewBoyPhone.do" )
                   || getHttpUrl ().toString ().contains ( "beforUser/bindWechatPhone.do" )
                   || getHttpUrl ().toString ().contains ( "beforUser/clearWeChatPhone.do" )
                   || getHttpUrl ().toString ().contains ( "comment/addCommentPhone.do" )
                   || getHttpUrl ().toString ().contains ( "activity/selectActivityPhone.do" )
                   || getHttpUrl ().toString ().contains ( "comment/insertFocusLikesPhone.do" )) {

               return false;
           }
       }
        return true;
    }
}
