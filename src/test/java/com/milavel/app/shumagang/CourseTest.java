package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.milavel.app.shumagang.main.MainActivity;
import com.milavel.app.shumagang.ui.course.activity.CourseDetailActivity;
import com.milavel.app.shumagang.ui.course.activity.CourseMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Courses: the banner on the courses page; signing up, where the form wants a valid phone and a profession from the stored types, then is sent. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest extends SeedServerTest {
    @Test
    public void courseBannerHasItsHeightAndShowsTheSeedBanner() throws Exception {
        Activity courses = Robolectric.buildActivity(CourseMainActivity.class).setup().get();
        ViewPager banner = courses.findViewById(R.id.iv_top).findViewById(R.id.vp_news);
        StartApp.runUntil(5000, () -> banner.getAdapter().getCount() > 0 && banner.getChildCount() > 0);
        assertEquals(1, banner.getAdapter().getCount());   // the seed's banner of cid 7
        assertTrue("banner height " + banner.getHeight(), banner.getHeight() > 100);
    }

    @Test
    public void signUpNeedsAValidPhoneAndAProfessionThenIsSent() throws Exception {
        AccountTest.login("sms", null);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();   // stores the common types
        StartApp.runUntil(8000, () -> StartTest.texts(main.getWindow().getDecorView()).contains("西部数字港年度发布会举行"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("param", "k1");
        Activity course = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        StartApp.runUntil(5000, () -> StartTest.texts(course.getWindow().getDecorView()).contains("32学时"));
        ((EditText) course.findViewById(R.id.et_company_name)).setText("蓉城智造科技");
        ((EditText) course.findViewById(R.id.et_name)).setText("王工");
        ((EditText) course.findViewById(R.id.et_phone)).setText("12345");
        course.findViewById(R.id.bt_confirm).performClick();
        assertEquals(course.getString(R.string.msg_please_input_valid_phone), ShadowToast.getTextOfLatestToast());

        ((EditText) course.findViewById(R.id.et_phone)).setText("13800000005");
        course.findViewById(R.id.bt_confirm).performClick();
        assertEquals(course.getString(R.string.msg_please_select_profession), ShadowToast.getTextOfLatestToast());

        course.findViewById(R.id.et_profession).performClick();
        StartApp.runUntil(3000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StartApp.runUntil(2000, () -> StartTest.texts(menu).contains("软件工程"));
        UserJobsTest.click(menu, "软件工程");
        course.findViewById(R.id.bt_confirm).performClick();
        String sent = course.getString(R.string.msg_submit_success);
        StartApp.runUntil(5000, () -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
    }
}
