/*
 * Tests the chuangbo demand and technology screens for a logged-in user, against a seed server
 * started from chuangbo-seed.json with two added records. The class start edits the seed before
 * the server runs, and each test logs in first. Tests then open detail or personal list screens
 * and wait with StartApp.runUntil, either on texts or on the activity finishing.
 */
package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milavel.app.shumagang.ui.chuangbo.activity.DemandDetailActivity;
import com.milavel.app.shumagang.ui.chuangbo.activity.TechnologyDetailActivity;
import com.milavel.app.shumagang.ui.user.activity.MyDemandActivity;
import com.milavel.app.shumagang.ui.user.activity.MyTechnologyActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Demands: a detail that the server no longer has closes its page; a user deletes an own demand from the personal list; money that is no int. */
@RunWith(RobolectricTestRunner.class)
public class ChuangboJobsTest extends SeedServerTest {
    static final String OWN = "寻找仓储管理系统开发团队";   // the seed's demand d1 of user u2

    /** Hides the base's start: the seed gets a demand with empty money and an own technology with money past int. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Because this static method hides the base's, JUnit 4 runs only this one for the class,
        // so the server starts with the edited seed.
        StartApp.startServerWith("chuangbo-seed.json", seed -> {
            // d3 is a deep copy of the second demand. It keeps that demand's title and info, and
            // differs only by its id and by an empty money value, which cannot parse as a number.
            JsonObject demand = seed.getAsJsonArray("demands").get(1).getAsJsonObject().deepCopy();
            demand.addProperty("id", "d3");
            demand.addProperty("money", "");
            seed.getAsJsonArray("demands").add(demand);
            // r4 copies the first technology. Its money has 11 digits, past the int maximum of
            // 2147483647, so parsing it as an int would fail.
            JsonObject tech = seed.getAsJsonArray("technologies").get(0).getAsJsonObject().deepCopy();
            tech.addProperty("id", "r4");
            tech.addProperty("title", "超大金额成果");
            tech.addProperty("money", "99999999999");
            seed.getAsJsonArray("technologies").add(tech);
        });
        StartApp.server.trustInThisJvm();
    }

    @Before
    public void loggedIn() throws Exception {
        // Runs before every test, since the personal lists and deleting need a logged-in user.
        AccountTest.login("sms", null);
    }

    @Test
    public void missingDetailClosesItsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemandDetailActivity.class).putExtra("param", "d404");
        Activity detail = Robolectric.buildActivity(DemandDetailActivity.class, intent).setup().get();
        // Waits up to 5 s for the page to finish, since the server has no demand d404; the
        // assertion then fails if it never did.
        StartApp.runUntil(5000, detail::isFinishing);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void longPressOnOwnDemandDeletesItAfterConfirming() throws Exception {
        Activity mine = Robolectric.buildActivity(MyDemandActivity.class).setup().get();
        View screen = mine.getWindow().getDecorView();
        StartApp.runUntil(5000, () -> StartTest.texts(screen).contains(OWN));
        RecyclerView list = NewsJobsTest.first(screen, RecyclerView.class);
        // The long press goes to the first row, so OWN must be the first item the personal list
        // shows.
        list.getChildAt(0).performLongClick();
        // Confirms in the latest dialog by clicking the view that carries the confirm string.
        UserJobsTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mine.getString(R.string.action_confirm));
        StartApp.runUntil(5000, () -> !StartTest.texts(screen).contains(OWN));
        assertFalse(StartTest.texts(screen).contains(OWN));

        // A new screen reloads from the server. This wait is expected to run out its 3000 ms; if
        // the demand reappeared, the wait would end early and the assertion would fail.
        Activity again = Robolectric.buildActivity(MyDemandActivity.class).setup().get();
        StartApp.runUntil(3000, () -> StartTest.texts(again.getWindow().getDecorView()).contains(OWN));
        assertFalse(StartTest.texts(again.getWindow().getDecorView()).contains(OWN));
    }

    @Test
    public void moneyThatIsNoIntIsShownAsGiven() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemandDetailActivity.class).putExtra("param", "d3");
        Activity detail = Robolectric.buildActivity(DemandDetailActivity.class, intent).setup().get();
        // The awaited title comes from the copied demand, not from d3's own edits.
        StartApp.runUntil(5000, () -> StartTest.texts(detail.getWindow().getDecorView()).contains("采购温湿度传感器"));
        assertEquals("用于果园环境监测，数量约200个。", ((TextView) detail.findViewById(R.id.tv_info)).getText().toString());   // drawn after the price

        Activity mine = Robolectric.buildActivity(MyTechnologyActivity.class).setup().get();
        StartApp.runUntil(5000, () -> StartTest.texts(mine.getWindow().getDecorView()).contains("超大金额成果"));
        // The oversized amount must show as its digits, unchanged, both here in the personal list
        // and below in the detail's price field.
        assertTrue(StartTest.texts(mine.getWindow().getDecorView()).contains("99999999999"));

        intent = new Intent(RuntimeEnvironment.getApplication(), TechnologyDetailActivity.class).putExtra("param", "r4");
        Activity tech = Robolectric.buildActivity(TechnologyDetailActivity.class, intent).setup().get();
        StartApp.runUntil(5000, () -> StartTest.texts(tech.getWindow().getDecorView()).contains("超大金额成果"));
        assertEquals("99999999999", ((TextView) tech.findViewById(R.id.tv_price)).getText().toString());
    }
}
