package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milavel.app.shumagang.ui.newspaper.activity.NewsPagerDetailActivity;
import com.milavel.app.shumagang.ui.newspaper.activity.NewsPagerNewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The newspaper: an issue's pages, its contents, and an article read from there. */
@RunWith(RobolectricTestRunner.class)
public class NewspaperTest extends SeedServerTest {
    @Test
    public void issueContentsOpenTheArticle() throws Exception {
        AccountTest.login("sms", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsPagerDetailActivity.class)
                .putExtra("param", new NewsPagerDetailActivity.Params("2024-05-20", "1"));
        Activity issue = Robolectric.buildActivity(NewsPagerDetailActivity.class, intent).setup().get();
        View screen = issue.getWindow().getDecorView();
        StartApp.runUntil(5000, () -> StartTest.texts(screen).contains("数码港日报 2024-05-20"));

        issue.findViewById(R.id.tvTotal).performClick();
        View contents = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StartApp.runUntil(2000, () -> StartTest.texts(contents).contains("数字经济项目集中签约"));
        assertTrue(StartTest.texts(contents), StartTest.texts(contents).contains("数字经济项目集中签约"));
        NewsJobsTest.first(contents, RecyclerView.class).getChildAt(0).performClick();
        Intent article = shadowOf(issue).getNextStartedActivity();
        assertEquals(NewsPagerNewsDetailActivity.class.getName(), article.getComponent().getClassName());

        Activity reading = Robolectric.buildActivity(NewsPagerNewsDetailActivity.class, article).setup().get();
        StartApp.runUntil(5000, () -> StartTest.texts(reading.getWindow().getDecorView()).contains("二十余个项目集中签约"));
        assertTrue(StartTest.texts(reading.getWindow().getDecorView()).contains("二十余个项目集中签约"));
    }
}
