// Stand-in for the unavailable ShareSDK: the WeChat friends platform (sign-in and sharing as in Platform).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
