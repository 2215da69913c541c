/*
 * Checks two screens between users against the seeded server, with an account logged in before
 * each test. The chat screen gets its partner as one comma-joined string, loads the seeded
 * messages and must show a reply sent through its input sheet. The user screen gets a user id; a
 * follow click must change the button and survive reopening the screen, where the follower count
 * is read again.
 */
package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavel.app.shumagang.ui.service.activity.MessageDetailActivity;
import com.milavel.app.shumagang.ui.service.activity.UserDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Between users: a reply joins the conversation; following a user is stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends SeedServerTest {
    @Before
    public void loggedIn() throws Exception {
        AccountTest.login("sms", null);
    }

    @Test
    public void replyJoinsTheConversation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("param", "u3,西部创客");
        Activity chat = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        View screen = chat.getWindow().getDecorView();
        // The first seeded message must appear before the second one is checked, because messages
        // load asynchronously.
        StartApp.runUntil(5000, () -> StartTest.texts(screen).contains("你好，想请教AI报纸怎么做？"));
        assertTrue(StartTest.texts(screen).contains("选好图片，写一句话就行。"));

        // tvHint opens a sheet dialog; the sheet's first EditText takes the reply and its first
        // ImageView sends it.
        chat.findViewById(R.id.tvHint).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        NewsJobsTest.first(sheet.getWindow().getDecorView(), EditText.class).setText("明白了，马上试试");
        NewsJobsTest.first(sheet.getWindow().getDecorView(), ImageView.class).performClick();
        // The reply appears on the chat screen only after the send round-trip, so the test polls
        // for it.
        StartApp.runUntil(5000, () -> StartTest.texts(screen).contains("明白了，马上试试"));
        assertTrue(StartTest.texts(screen).contains("明白了，马上试试"));
    }

    @Test
    public void followingAUserIsStoredAndCounted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("param", "u1");
        Activity user = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        TextView follow = user.findViewById(R.id.tvFollow);
        // Waits until the loaded follow state shows the unfollowed label, so the click below
        // toggles from a known state.
        StartApp.runUntil(5000, () -> "关注".contentEquals(follow.getText()));
        follow.performClick();
        // The label changes only after the server answers the follow request.
        StartApp.runUntil(5000, () -> !"关注".contentEquals(follow.getText()));
        assertEquals("已关注", follow.getText().toString());

        // A fresh activity with the same intent loads again, proving that the follow was stored
        // and not only shown.
        Activity again = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        StartApp.runUntil(5000, () -> "已关注".contentEquals(((TextView) again.findViewById(R.id.tvFollow)).getText()));
        assertEquals("已关注", ((TextView) again.findViewById(R.id.tvFollow)).getText().toString());
        // After this single follow, the user's follower count reads 1.
        assertEquals("1", ((TextView) again.findViewById(R.id.tvFansCount)).getText().toString());
    }
}
