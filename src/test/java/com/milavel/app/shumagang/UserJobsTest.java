package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.milavel.app.shumagang.base.AccountHelper;
import com.milavel.app.shumagang.ui.user.activity.EditUserDataActivity;
import com.milavel.app.shumagang.ui.user.activity.PersonalDataActivity;
import com.milavel.app.shumagang.ui.user.activity.SettingActivity;
import com.milavel.base.bean.ConstantsKt;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The personal centre: editing one's data, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    @Before
    public void loggedIn() throws Exception {
        ConstantsKt.UIL = "http://api.example/";   // as LaunchActivity sets it
        AccountHelper.Companion.init(RuntimeEnvironment.getApplication());
        AccountHelper.Companion.clearUserCache();
        AccountTest.login("sms", null);
    }

    static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }

    @Test
    public void editedNicknameIsStoredAndShown() throws Exception {
        Activity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        StartApp.runUntil(5000, () -> StartTest.texts(data.getWindow().getDecorView()).contains("小数"));
        data.findViewById(R.id.tv_nick).performClick();
        Intent edit = shadowOf(data).getNextStartedActivity();
        assertEquals(EditUserDataActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(EditUserDataActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_nick)).setText("数码港新人");
        click(editor.getWindow().getDecorView(), editor.getString(R.string.action_save));
        StartApp.runUntil(5000, editor::isFinishing);

        Activity again = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        StartApp.runUntil(5000, () -> StartTest.texts(again.getWindow().getDecorView()).contains("数码港新人"));
        assertTrue(StartTest.texts(again.getWindow().getDecorView()).contains("数码港新人"));
    }

    @Test
    public void logoutAfterConfirmingEndsTheSession() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.bt_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.getWindow().getDecorView(), settings.getString(R.string.action_confirm));
        StartApp.runUntil(5000, () -> !AccountHelper.Companion.isLogin());
        assertFalse(AccountHelper.Companion.isLogin());
        assertEquals("", AccountHelper.Companion.getUserId());
    }
}
