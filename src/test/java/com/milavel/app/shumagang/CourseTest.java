package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.milavel.app.shumagang.main.MainActivity;
import com.milavel.app.shumagang.ui.course.activity.CourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing up for a course: the form wants a valid phone and a profession from the stored types, then it is sent. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest extends SeedServerTest {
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
