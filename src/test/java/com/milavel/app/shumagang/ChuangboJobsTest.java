package com.milavel.app.shumagang;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milavel.app.shumagang.ui.chuangbo.activity.DemandDetailActivity;
import com.milavel.app.shumagang.ui.user.activity.MyDemandActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Demands: a detail that the server no longer has closes its page; a user deletes an own demand from the personal list. */
@RunWith(RobolectricTestRunner.class)
public class ChuangboJobsTest extends SeedServerTest {
    static final String OWN = "寻找仓储管理系统开发团队";   // the seed's demand d1 of user u2

    @Before
    public void loggedIn() throws Exception {
        AccountTest.login("sms", null);
    }

    @Test
    public void missingDetailClosesItsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemandDetailActivity.class).putExtra("param", "d404");
        Activity detail = Robolectric.buildActivity(DemandDetailActivity.class, intent).setup().get();
        StartApp.runUntil(5000, detail::isFinishing);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void longPressOnOwnDemandDeletesItAfterConfirming() throws Exception {
        Activity mine = Robolectric.buildActivity(MyDemandActivity.class).setup().get();
        View screen = mine.getWindow().getDecorView();
        StartApp.runUntil(5000, () -> StartTest.texts(screen).contains(OWN));
        RecyclerView list = NewsJobsTest.first(screen, RecyclerView.class);
        list.getChildAt(0).performLongClick();
        UserJobsTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mine.getString(R.string.action_confirm));
        StartApp.runUntil(5000, () -> !StartTest.texts(screen).contains(OWN));
        assertFalse(StartTest.texts(screen).contains(OWN));

        Activity again = Robolectric.buildActivity(MyDemandActivity.class).setup().get();
        StartApp.runUntil(3000, () -> StartTest.texts(again.getWindow().getDecorView()).contains(OWN));
        assertFalse(StartTest.texts(again.getWindow().getDecorView()).contains(OWN));
    }
}
