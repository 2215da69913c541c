// Stand-in for the unavailable ShareSDK: the account a platform holds after a stand-in authorization.
package cn.sharesdk.framework;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformDb {

    private String unionId;
    private String userId;
    private String userName;
    private String userIcon;

    void setAccount(String unionId, String userId, String userName, String userIcon) {
        this.unionId = unionId;
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    void clear() {
        setAccount(null, null, null, null);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /**
     * The account as a JSON object with the keys of the WeChat user info: unionid, openid,
     * nickname and headimgurl. Unset fields are left out, so an unauthorized db gives "{}".
     */
    public String exportData() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("unionid", unionId);
            json.putOpt("openid", userId);
            json.putOpt("nickname", userName);
            json.putOpt("headimgurl", userIcon);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
