/*
 * Robolectric tests that drive the real login screens against the seed server run through
 * StartApp. They check the result through AccountHelper, and check that screens needing a user
 * start LoginActivity. login is static and also used by other test classes. StartApp.runUntil(ms,
 * condition) waits up to the limit while pending work runs, and the assertions that follow show
 * whether the condition was met.
 */
package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.milavel.app.shumagang.base.AccountHelper;
import com.milavel.app.shumagang.ui.account.activity.LoginActivity;
import com.milavel.app.shumagang.ui.account.activity.LoginWechatActivity;
import com.milavel.app.shumagang.ui.account.activity.LoginWjmmActivity;
import com.milavel.app.shumagang.ui.account.bean.User;
import com.milavel.app.shumagang.ui.user.activity.PersonalDataActivity;
import com.milavel.app.shumagang.ui.user.activity.MyDemandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login by SMS code and by password through the login screen, and the not-logged-in code that sends a user there. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends SeedServerTest {
    static final String TEL = "13800000002";   // the seed's user u2, password 123456

    /**
     * A non-null sms chooses the SMS-code path, and its value is not used. password is used only
     * when sms is null. The activity is returned on either outcome, so callers check
     * AccountHelper.isLogin themselves.
     */
    static Activity login(String sms, String password) throws Exception {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone)).setText(TEL);
        // Reset so the wait below reacts only to the toast from the code request.
        ShadowToast.reset();
        if (sms != null) {
            a.findViewById(R.id.bt_sms).performClick();
            // Waiting for that toast makes sure the request has reached the server before smsCode
            // reads the code it issued for TEL.
            StartApp.runUntil(5000, () -> ShadowToast.getLatestToast() != null);   // the code's "sent" toast
            ((EditText) a.findViewById(R.id.et_sms)).setText(StartApp.server.smsCode(TEL));
        } else {
            // Switches the screen to password entry before et_pass is filled.
            a.findViewById(R.id.tv_login_pass).performClick();
            ((EditText) a.findViewById(R.id.et_pass)).setText(password);
        }
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        // Without this reset, the wait below could end on the code toast and return before the
        // login's outcome is known.
        ShadowToast.reset();   // an earlier toast is not the login's outcome
        a.findViewById(R.id.bt_commit).performClick();
        // Ends on success or on any toast, so a refused password returns as soon as its message
        // shows.
        StartApp.runUntil(5000, () -> AccountHelper.Companion.isLogin() || ShadowToast.getLatestToast() != null);
        return a;
    }

    @Test
    public void loginBySmsCode() throws Exception {
        login("sms", null);
        assertEquals("u2", AccountHelper.Companion.getUserId());
    }

    @Test
    public void loginByPasswordAndWrongPasswordIsRefused() throws Exception {
        // A wrong password first must leave the user logged out; the right one on a fresh screen
        // then logs in as u2.
        login(null, "654321");
        assertFalse(AccountHelper.Companion.isLogin());

        login(null, "123456");
        assertTrue(AccountHelper.Companion.isLogin());
        assertEquals("u2", AccountHelper.Companion.getUserId());
    }

    @Test
    public void ownListSendsToLoginUntilLoggedInThenShowsOwnItemsOnly() throws Exception {
        Activity mine = Robolectric.buildActivity(MyDemandActivity.class).setup().get();
        // Logged out, MyDemandActivity starts LoginActivity. peek leaves the intent queued for
        // getNextStartedActivity to take.
        StartApp.runUntil(5000, () -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        login("sms", null);
        Activity again = Robolectric.buildActivity(MyDemandActivity.class).setup().get();
        View screen = again.getWindow().getDecorView();
        // Waits for the first text to appear. The assertion then requires that the second text is
        // absent, and puts the screen's texts in the failure message.
        StartApp.runUntil(5000, () -> StartTest.texts(screen).contains("寻找仓储管理系统开发团队"));
        String shown = StartTest.texts(screen);
        assertTrue(shown, shown.contains("寻找仓储管理系统开发团队") && !shown.contains("采购温湿度传感器"));
    }

    @Test
    public void wechatSignInBindsAPhoneForANewAccountAndCancelLeavesLoggedOut() throws Exception {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.bt_wechat).performClick();   // no WeChat account named: the sign-in is cancelled
        // A condition that is never true just lets pending work run for a full second before
        // logged-out is checked.
        StartApp.runUntil(1000, () -> false);
        assertFalse(AccountHelper.Companion.isLogin());

        // These properties name the WeChat account the next sign-in returns. They are cleared in
        // finally, so later tests again get a sign-in with no account.
        System.setProperty("stub.wechat.openid", "wx-open-9");
        System.setProperty("stub.wechat.name", "微信新人");
        try {
            a.findViewById(R.id.bt_wechat).performClick();
            StartApp.runUntil(5000, () -> shadowOf(a).peekNextStartedActivity() != null);
        } finally {
            System.clearProperty("stub.wechat.openid");
            System.clearProperty("stub.wechat.name");
        }
        // An account with no phone yet is sent to LoginWechatActivity. Its intent is passed to the
        // new activity so the bind screen gets the extras the login screen put in it.
        Intent bind = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginWechatActivity.class.getName(), bind.getComponent().getClassName());
        Activity b = Robolectric.buildActivity(LoginWechatActivity.class, bind).setup().get();
        ((EditText) b.findViewById(R.id.et_phone)).setText("13800000009");
        b.findViewById(R.id.bt_sms).performClick();
        // The code request is async, so the test waits until the server holds a code for the new
        // number.
        StartApp.runUntil(5000, () -> StartApp.server.smsCode("13800000009") != null);
        ((EditText) b.findViewById(R.id.et_sms)).setText(StartApp.server.smsCode("13800000009"));
        b.findViewById(R.id.bt_commit).performClick();
        StartApp.runUntil(5000, () -> AccountHelper.Companion.isLogin());
        // Binding must keep the WeChat openid and store the new phone on the cached user.
        assertEquals("wx-open-9", AccountHelper.Companion.getOpenId());
        assertEquals("13800000009", AccountHelper.Companion.getUser().getTel());
    }

    @Test
    public void staleTokenOnPersonalDataSendsToLoginAndClosesIt() throws Exception {
        login("sms", null);
        User stale = AccountHelper.Companion.getUser();
        // Only the cached token is changed. PersonalDataActivity's request with it must close the
        // screen and send the user to login.
        stale.setToken("stale");
        AccountHelper.Companion.updateUserCache(stale);
        Activity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        StartApp.runUntil(5000, data::isFinishing);
        assertTrue(data.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(data).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsCodeCanBeAskedForAgainAfterAFailedRequest() throws Exception {
        // The three screens with an SMS button: login, WeChat phone binding (given "u2" as its
        // param) and LoginWjmmActivity.
        Activity[] screens = {Robolectric.buildActivity(LoginActivity.class).setup().get(),
                Robolectric.buildActivity(LoginWechatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        LoginWechatActivity.class).putExtra("param", "u2")).setup().get(),
                Robolectric.buildActivity(LoginWjmmActivity.class).setup().get()};
        String[] tels = {"13800000011", "13800000012", "13800000013"};
        StartApp.server.stop();   // nothing answers: each request fails
        try {
            for (int i = 0; i < screens.length; i++) {
                ((EditText) screens[i].findViewById(R.id.et_phone)).setText(tels[i]);
                screens[i].findViewById(R.id.bt_sms).performClick();
            }
            // One toast per screen is the sign that all three failed requests have finished.
            StartApp.runUntil(5000, () -> ShadowToast.shownToastCount() >= screens.length);
        } finally {
            // Restarted in finally so later tests have a server even if the wait throws.
            StartApp.startServer();
        }
        for (int i = 0; i < screens.length; i++) {
            String tel = tels[i];
            // With the server back, a second tap on each screen must reach it; the failed first
            // request must not leave the button blocked. The assertion message names the screen
            // class.
            screens[i].findViewById(R.id.bt_sms).performClick();
            StartApp.runUntil(5000, () -> StartApp.server.smsCode(tel) != null);
            assertNotNull(screens[i].getClass().getSimpleName(), StartApp.server.smsCode(tel));
        }
    }
}
