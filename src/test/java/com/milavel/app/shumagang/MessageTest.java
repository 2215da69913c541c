package com.milavel.app.shumagang;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.milavel.app.shumagang.base.AccountHelper;
import com.milavel.app.shumagang.ui.service.activity.MessageDetailActivity;
import com.milavel.base.bean.ConstantsKt;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Messages: a conversation shows both sides, and a reply sent from it joins the conversation. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    @Test
    public void replyJoinsTheConversation() throws Exception {
        ConstantsKt.UIL = "http://api.example/";   // as LaunchActivity sets it
        AccountHelper.Companion.init(RuntimeEnvironment.getApplication());
        AccountHelper.Companion.clearUserCache();
        AccountTest.login("sms", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("param", "u3,西部创客");
        Activity chat = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        View screen = chat.getWindow().getDecorView();
        StartApp.runUntil(5000, () -> StartTest.texts(screen).contains("你好，想请教AI报纸怎么做？"));
        assertTrue(StartTest.texts(screen).contains("选好图片，写一句话就行。"));

        chat.findViewById(R.id.tvHint).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        NewsJobsTest.first(sheet.getWindow().getDecorView(), EditText.class).setText("明白了，马上试试");
        NewsJobsTest.first(sheet.getWindow().getDecorView(), ImageView.class).performClick();
        StartApp.runUntil(5000, () -> StartTest.texts(screen).contains("明白了，马上试试"));
        assertTrue(StartTest.texts(screen).contains("明白了，马上试试"));
    }
}
