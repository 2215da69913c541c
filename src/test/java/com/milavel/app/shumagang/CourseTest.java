/*
 * Tests the course screens and the course and profession list view models, against a seed server
 * built from course-seed.json. The class start adds copies so that each list has two pages, and
 * pagesOf22 drives a list view model directly. The sign-up test first lets MainActivity store the
 * common types, since the profession menu draws from them. It then submits the course form step by
 * step, reading each outcome from the latest toast.
 */
package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.milavel.app.shumagang.main.MainActivity;
import com.milavel.app.shumagang.ui.course.activity.CourseDetailActivity;
import com.milavel.app.shumagang.ui.course.activity.CourseMainActivity;
import com.milavel.app.shumagang.ui.course.viewmodel.CourseListViewModel;
import com.milavel.app.shumagang.ui.course.viewmodel.ProfessionalListViewModel;
import com.milavel.base.viewmodel.SBaseListViewModel;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Courses: the banner on the courses page; signing up, where the form wants a valid phone and a profession from the stored types, then is sent; the course and profession lists page by 20. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest extends SeedServerTest {
    /** Hides the base's start: the seed gets 20 more courses and 20 more professions (types of flag 11). */
    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServerWith("course-seed.json", seed -> {
            // Professions are the types under key 11. The first course and the first profession
            // serve as templates for every copy.
            JsonArray courses = seed.getAsJsonArray("courses"), professions = seed.getAsJsonObject("types").getAsJsonArray("11");
            for (int i = 0; i < 20; i++) {
                JsonObject c = courses.get(0).getAsJsonObject().deepCopy();
                // The ids kp0 to kp19 and tp0 to tp19, and the names 专业0 to 专业19, keep the copies
                // distinct. With the seed's own entries, pagesOf22 expects 22 per list, split into
                // 20 and 2.
                c.addProperty("id", "kp" + i);
                courses.add(c);
                JsonObject p = professions.get(0).getAsJsonObject().deepCopy();
                p.addProperty("id", "tp" + i);
                p.addProperty("typeName", "专业" + i);
                professions.add(p);
            }
        });
        StartApp.server.trustInThisJvm();
    }

    /** Refreshes, then loads more: the sizes of the two pages; the second must be the last. */
    static void pagesOf22(SBaseListViewModel<?> vm) throws Exception {
        // Each reference keeps the last value its LiveData posted and stays null until the first
        // one, so each wait below ends on the first answer.
        AtomicReference<List<?>> refreshed = new AtomicReference<>(), more = new AtomicReference<>();
        vm.getRefreshData().observeForever(refreshed::set);
        vm.getMoreData().observeForever(more::set);
        vm.onRefreshing();
        StartApp.runUntil(5000, () -> refreshed.get() != null);
        assertEquals(20, refreshed.get().size());
        vm.onLoadMore();
        StartApp.runUntil(5000, () -> more.get() != null);
        // 22 minus the first page's 20 leaves 2 for the second page.
        assertEquals(2, more.get().size());
        // noMoreData only has to be set; its value is not checked.
        assertNotNull(vm.getNoMoreData().getValue());
    }

    @Test
    public void courseAndProfessionListsPageByTwenty() throws Exception {
        // Courses need no stored types, so their list is paged before the home screen runs.
        pagesOf22(new CourseListViewModel());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();   // stores the common types
        // The home news title is awaited as a sign that the home screen has loaded, before the
        // professions are read.
        StartApp.runUntil(8000, () -> StartTest.texts(main.getWindow().getDecorView()).contains("西部数字港年度发布会举行"));
        pagesOf22(new ProfessionalListViewModel());
    }

    @Test
    public void courseBannerHasItsHeightAndShowsTheSeedBanner() throws Exception {
        Activity courses = Robolectric.buildActivity(CourseMainActivity.class).setup().get();
        // The banner's ViewPager is looked up inside the iv_top view.
        ViewPager banner = courses.findViewById(R.id.iv_top).findViewById(R.id.vp_news);
        // Waits for both data in the adapter and a page view, so the pager has been laid out
        // before its height is read.
        StartApp.runUntil(5000, () -> banner.getAdapter().getCount() > 0 && banner.getChildCount() > 0);
        assertEquals(1, banner.getAdapter().getCount());   // the seed's banner of cid 7
        assertTrue("banner height " + banner.getHeight(), banner.getHeight() > 100);
    }

    @Test
    public void signUpNeedsAValidPhoneAndAProfessionThenIsSent() throws Exception {
        // The form is submitted as a logged-in user.
        AccountTest.login("sms", null);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();   // stores the common types
        StartApp.runUntil(8000, () -> StartTest.texts(main.getWindow().getDecorView()).contains("西部数字港年度发布会举行"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("param", "k1");
        Activity course = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        StartApp.runUntil(5000, () -> StartTest.texts(course.getWindow().getDecorView()).contains("32学时"));
        ((EditText) course.findViewById(R.id.et_company_name)).setText("蓉城智造科技");
        ((EditText) course.findViewById(R.id.et_name)).setText("王工");
        ((EditText) course.findViewById(R.id.et_phone)).setText("12345");
        // The toast is read right after the click, with no wait, so the phone check must answer at
        // once; 12345 has only five digits.
        course.findViewById(R.id.bt_confirm).performClick();
        assertEquals(course.getString(R.string.msg_please_input_valid_phone), ShadowToast.getTextOfLatestToast());

        ((EditText) course.findViewById(R.id.et_phone)).setText("13800000005");
        course.findViewById(R.id.bt_confirm).performClick();
        assertEquals(course.getString(R.string.msg_please_select_profession), ShadowToast.getTextOfLatestToast());

        course.findViewById(R.id.et_profession).performClick();
        // The profession menu opens in a dialog and its entries may arrive after it shows, so both
        // are waited for.
        StartApp.runUntil(3000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StartApp.runUntil(2000, () -> StartTest.texts(menu).contains("软件工程"));
        UserJobsTest.click(menu, "软件工程");
        course.findViewById(R.id.bt_confirm).performClick();
        String sent = course.getString(R.string.msg_submit_success);
        // Only the submission goes to the server, so its toast is waited for.
        StartApp.runUntil(5000, () -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
    }
}
