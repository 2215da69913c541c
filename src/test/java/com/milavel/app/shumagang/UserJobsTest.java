/*
 * Exercises the personal centre as a logged-in user against the seeded server. Each test acts on a
 * screen, then checks the result by reopening the screen, reading the server directly, or
 * inspecting the session and the started activity. The click helper finds a view by its text and
 * walks up to a clickable ancestor. The avatar test plays the image picker's part itself, passing
 * a picture to the selector's result callback, and then downloads the uploaded image to measure
 * it.
 */
package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.milavel.app.shumagang.base.AccountHelper;
import com.milavel.app.shumagang.main.MainActivity;
import com.milavel.app.shumagang.ui.user.activity.CompanyDataActivity;
import com.milavel.app.shumagang.ui.user.activity.EditUserDataActivity;
import com.milavel.app.shumagang.ui.user.activity.PersonalDataActivity;
import com.milavel.app.shumagang.ui.user.activity.SettingActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre: editing one's data, the avatar and the company's region, logging out, and switching the language. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest extends SeedServerTest {
    @Before
    public void loggedIn() throws Exception {
        AccountTest.login("sms", null);
    }

    /**
     * Clicks the last view whose text contains the given text, ignoring case, or that view's
     * nearest clickable ancestor. With no match at all, found.get throws
     * IndexOutOfBoundsException.
     */
    static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(found.size() - 1);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();   // a menu item's row takes the click
        // If no ancestor is clickable, the loop stops at the root view, which then gets the click.
        v.performClick();
    }

    @Test
    public void editedNicknameIsStoredAndShown() throws Exception {
        Activity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        // Waits for the seeded nickname, so the data has loaded before editing starts.
        StartApp.runUntil(5000, () -> StartTest.texts(data.getWindow().getDecorView()).contains("小数"));
        data.findViewById(R.id.tv_nick).performClick();
        Intent edit = shadowOf(data).getNextStartedActivity();
        assertEquals(EditUserDataActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(EditUserDataActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_nick)).setText("数码港新人");
        click(editor.getWindow().getDecorView(), editor.getString(R.string.action_save));
        // Saving is asynchronous; the editor finishing marks the end of the save.
        StartApp.runUntil(5000, editor::isFinishing);

        // A new activity loads the data again, so the new nickname shows only if the server stored
        // it.
        Activity again = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        StartApp.runUntil(5000, () -> StartTest.texts(again.getWindow().getDecorView()).contains("数码港新人"));
        assertTrue(StartTest.texts(again.getWindow().getDecorView()).contains("数码港新人"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedAvatarIsCroppedToASquareOf200AndUploaded() throws Exception {
        Activity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        StartApp.runUntil(5000, () -> StartTest.texts(data.getWindow().getDecorView()).contains("小数"));
        data.findViewById(R.id.iv_portrait).performClick();
        File picture = new File(data.getCacheDir(), "picked.png");   // the picker's part: a 300x100 picture is picked
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = LocalMedia.create();
        media.setPath(picture.getPath());
        media.setRealPath(picture.getPath());
        // Hands the picture to the selector's result listener as the picker would after a pick,
        // which sets off the crop and the upload.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Arrays.asList(media)));
        String done = data.getString(R.string.msg_modify_success);
        StartApp.runUntil(5000, () -> done.equals(ShadowToast.getTextOfLatestToast()));

        // A separate OkHttpClient asks the server for user u2's centre data with the session
        // token. The test then reads the headPhoto path and downloads that image relative to the
        // server root.
        OkHttpClient http = new OkHttpClient();
        String user = http.newCall(new Request.Builder().url("http://api.example/comment/selectUserCenterPhone.do").post(new FormBody.Builder()
                .add("uId", "u2").add("userId", "u2").add("token", AccountHelper.Companion.getToken()).build()).build()).execute().body().string();
        String photo = JsonParser.parseString(user).getAsJsonObject().getAsJsonObject("data").get("headPhoto").getAsString();
        BufferedImage uploaded = ImageIO.read(new URL("http://api.example/" + photo));
        // The 300x100 picture must come back as a 200x200 square.
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
    }

    @Test
    public void companyRegionPickedFromTheAreaListIsStored() throws Exception {
        Activity company = Robolectric.buildActivity(CompanyDataActivity.class).setup().get();
        StartApp.runUntil(5000, () -> StartTest.texts(company.getWindow().getDecorView()).contains("小数工作室"));
        company.findViewById(R.id.tv_area).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(0, NewsJobsTest.first(picker, NumberPicker.class).getValue());   // the first province and its first city
        click(picker, company.getString(android.R.string.ok));
        String saved = company.getString(R.string.msg_modify_success_final);
        StartApp.runUntil(5000, () -> saved.equals(ShadowToast.getTextOfLatestToast()));   // stored before the screen is opened again

        Activity again = Robolectric.buildActivity(CompanyDataActivity.class).setup().get();
        // The reopened screen reads the stored area, the first province with its first city.
        StartApp.runUntil(5000, () -> "北京市 北京市".contentEquals(((TextView) again.findViewById(R.id.tv_area)).getText()));
        assertEquals("北京市 北京市", ((TextView) again.findViewById(R.id.tv_area)).getText().toString());
    }

    @Test
    public void logoutAfterConfirmingEndsTheSession() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // bt_logout asks for confirmation in a dialog before logging out.
        settings.findViewById(R.id.bt_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.getWindow().getDecorView(), settings.getString(R.string.action_confirm));
        // Logout completes asynchronously; afterwards the stored user id is the empty string.
        StartApp.runUntil(5000, () -> !AccountHelper.Companion.isLogin());
        assertFalse(AccountHelper.Companion.isLogin());
        assertEquals("", AccountHelper.Companion.getUserId());
    }

    @Test
    public void switchingToTraditionalChineseRestartsIntoIt() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.cl_language_setting).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView languages = NewsJobsTest.first(choice.getWindow().getDecorView(), ListView.class);
        StartApp.runUntil(1000, () -> languages.getChildCount() > 1);
        languages.performItemClick(languages.getChildAt(1), 1, 1);   // 繁體中文
        // Picking a language replaces the choice dialog with a restart prompt, so the wait is for
        // a new latest dialog.
        StartApp.runUntil(1000, () -> ShadowDialog.getLatestDialog() != choice);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.action_restart_app));
        StartApp.runUntil(1000, () -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart starts MainActivity and finishes the settings screen.
        assertTrue(settings.isFinishing());

        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new settings screen shows the logout button in Traditional Chinese, so the chosen
        // language has been kept.
        assertEquals("登出", ((TextView) again.findViewById(R.id.bt_logout)).getText().toString());
    }
}
