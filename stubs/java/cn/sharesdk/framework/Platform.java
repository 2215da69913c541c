// Stand-in for the unavailable ShareSDK: WeChat sign-in succeeds only for an account named by the stub.wechat.* system properties (otherwise it is cancelled); every share reports done.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Callbacks are delivered synchronously on the calling thread, before showUser or share returns.
 */
public abstract class Platform {

    public static final int SHARE_IMAGE = 1;
    public static final int SHARE_WEBPAGE = 2;
    public static final int SHARE_FILE = 3;
    public static final int SHARE_WXMINIPROGRAM = 4;

    private static final int ACTION_USER_INFO = 1;
    private static final int ACTION_SHARE = 2;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener platformActionListener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.platformActionListener = listener;
    }

    /**
     * The flag is only stored and never read in this stub; in ShareSDK it decides whether
     * authorization goes through the WeChat client or a web page.
     */
    public void SSOSetting(boolean disabled) {
        this.ssoDisabled = disabled;
    }

    /**
     * Forgets the authorized account.
     */
    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored here; ShareSDK also clears the authorization web cookies when it
        // is true.
        db.clear();
    }

    /**
     * Authorizes and reads the user info. The account comes from the system properties
     * stub.wechat.openid (required), stub.wechat.unionid, stub.wechat.name and stub.wechat.icon;
     * without an openid the authorization is cancelled. The user argument is not used.
     */
    public void showUser(String user) {
        String openId = System.getProperty("stub.wechat.openid");
        if (openId == null || openId.isEmpty()) {
            db.clear();
            if (platformActionListener != null) {
                platformActionListener.onCancel(this, ACTION_USER_INFO);
            }
            return;
        }
        String unionId = System.getProperty("stub.wechat.unionid", "");
        String nickname = System.getProperty("stub.wechat.name", "");
        String icon = System.getProperty("stub.wechat.icon", "");
        db.setAccount(unionId, openId, nickname, icon);
        if (platformActionListener != null) {
            HashMap<String, Object> userInfo = new HashMap<>();
            userInfo.put("unionid", unionId);
            userInfo.put("openid", openId);
            userInfo.put("nickname", nickname);
            userInfo.put("headimgurl", icon);
            platformActionListener.onComplete(this, ACTION_USER_INFO, userInfo);
        }
    }

    /**
     * Nothing is sent anywhere; the share is reported as done.
     */
    public void share(ShareParams params) {
        if (platformActionListener != null) {
            platformActionListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private String filePath;
        private int wxMiniProgramType;
        private String wxPath;
        private String wxUserName;
        private boolean wxWithShareTicket;

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getWxMiniProgramType() {
            return wxMiniProgramType;
        }

        public void setWxMiniProgramType(int wxMiniProgramType) {
            this.wxMiniProgramType = wxMiniProgramType;
        }

        public String getWxPath() {
            return wxPath;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }

        public String getWxUserName() {
            return wxUserName;
        }

        public void setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
        }

        public boolean getWxWithShareTicket() {
            return wxWithShareTicket;
        }

        public void setWxWithShareTicket(boolean wxWithShareTicket) {
            this.wxWithShareTicket = wxWithShareTicket;
        }
    }
}
