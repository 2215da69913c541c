/*
 * Checks what the cloud valley, innovation city and merchant screens display, using data from the
 * seed server that SeedServerTest provides. Most tests build an activity through Robolectric, wait
 * with shown until a known seed text appears, then assert on the whole text of the window.
 * Recreation is driven through an ActivityController. One test empties the stored types before
 * opening a screen, and the last one collects uncaught exceptions after the innovation city is
 * destroyed.
 */
package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.milavel.app.shumagang.main.MainActivity;

import com.milavel.app.shumagang.ui.chuangbo.activity.ChungBoMainActivity;
import com.milavel.app.shumagang.ui.cloud.activity.HanCloudMainActivity;
import com.milavel.app.shumagang.room.AppDatabase;
import com.milavel.app.shumagang.ui.cloud.activity.SolveProjectActivity;
import com.milavel.app.shumagang.ui.cloud.activity.SolveProjectDetailActivity;
import com.milavel.app.shumagang.ui.merchant.activity.MerchantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Browsing: the cloud valley's solutions and companies, the innovation city's tabs and filters, and a merchant's page; the cloud solutions before their categories are stored; a solution's detail and a merchant's page come back after recreation. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends SeedServerTest {
    /**
     * Waits up to 5000 ms for the awaited text to be among the window's texts, then reads those
     * texts again and returns them. It does not fail when the text never appears, so callers
     * either assert on the result or, as after recreation, use the call only as a wait.
     */
    static String shown(Activity a, String awaited) throws Exception {
        StartApp.runUntil(5000, () -> StartTest.texts(a.getWindow().getDecorView()).contains(awaited));
        return StartTest.texts(a.getWindow().getDecorView());
    }

    @Test
    public void cloudValleyShowsSolutionsAndCompanies() throws Exception {
        // setup() takes the activity through create, start and resume, so its requests are already
        // running when shown starts waiting.
        String shown = shown(Robolectric.buildActivity(HanCloudMainActivity.class).setup().get(), "汉云科技");
        assertTrue(shown, shown.contains("园区一卡通方案") && shown.contains("汉云科技"));
    }

    @Test
    public void cloudSolutionsShowBeforeTheirCategoriesAreStored() throws Exception {
        // The type table is cleared on a separate thread that is joined at once: Room by default
        // rejects queries on the main thread, and the join makes sure the table is empty before
        // the screen is built.
        Thread clear = new Thread(AppDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).typeDao()::deleteAll);
        clear.start();   // as on a first start before the types are fetched
        clear.join();
        String shown = shown(Robolectric.buildActivity(SolveProjectActivity.class).setup().get(), "园区一卡通方案");
        // The second seed solution must show as well, not only the one that was awaited.
        assertTrue(shown, shown.contains("设备上云方案"));
    }

    @Test
    public void solutionDetailAndMerchantPageComeBackAfterRecreation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolveProjectDetailActivity.class).putExtra("param", "p1");
        ActivityController<SolveProjectDetailActivity> detail = Robolectric.buildActivity(SolveProjectDetailActivity.class, intent).setup();
        // Used only as a wait here, so that recreation happens after the first detail has been
        // shown.
        shown(detail.get(), "门禁、停车与食堂一卡通。");
        detail.recreate();   // the kept view model shows its detail, then the new request's replaces it
        // No condition can end this wait early, so the full 3000 ms pass and the new request has
        // time to answer and replace the kept detail.
        StartApp.runUntil(3000, () -> false);
        // The screen is read after both answers, so an empty second answer would show up as a
        // missing solution title.
        assertTrue(shown(detail.get(), "门禁、停车与食堂一卡通。").contains("园区一卡通方案"));
        assertNull(ShadowToast.getTextOfLatestToast());   // no failure reported

        intent = new Intent(RuntimeEnvironment.getApplication(), MerchantActivity.class).putExtra("param", "m1|西部数字港");
        ActivityController<MerchantActivity> merchant = Robolectric.buildActivity(MerchantActivity.class, intent).setup();
        shown(merchant.get(), "政策扶持");
        merchant.recreate();
        assertTrue(shown(merchant.get(), "政策扶持").contains("人才公寓"));
    }

    @Test
    public void innovationCityKeepsItsFourTabsWhenVisitedAgain() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_item_service).performClick();   // hidden, but it still opens the service pages
        StartApp.runUntil(3000, () -> main.findViewById(R.id.viewPagerService) != null);
        ViewPager pages = main.findViewById(R.id.viewPagerService);
        int city = pages.getAdapter().getCount() - 1;   // the innovation city is the last page
        // Three rounds of leaving and returning: if tabs were added again on each visit, the count
        // would rise above 4 from the second round on.
        for (int visit = 0; visit < 3; visit++) {
            pages.setCurrentItem(city, false);
            StartApp.runUntil(1000, () -> false);
            assertEquals(4, ((XTabLayout) main.findViewById(R.id.tab_type)).getTabCount());
            pages.setCurrentItem(0, false);   // another service page
            StartApp.runUntil(1000, () -> false);
        }
    }

    @Test
    public void merchantPageShowsItsSections() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantActivity.class).putExtra("param", "m1|西部数字港");
        String shown = shown(Robolectric.buildActivity(MerchantActivity.class, intent).setup().get(), "政策扶持");
        assertTrue(shown, shown.contains("政策扶持") && shown.contains("人才公寓"));
    }

    @Test
    public void leavingTheInnovationCityRightAfterOpeningAFilterLeavesNothingRunning() throws Exception {
        ActivityController<ChungBoMainActivity> city = Robolectric.buildActivity(ChungBoMainActivity.class).setup();
        ViewPager pages = city.get().findViewById(R.id.viewpager);
        ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(1).requireView().findViewById(R.id.tv_business).performClick();
        // The activity is destroyed right after the click, before anything the filter started can
        // finish.
        city.pause().stop().destroy();
        List<Throwable> uncaught = new ArrayList<>();
        // The current thread's handler is swapped for one that only records, and it is restored in
        // finally so a failure here does not leave the recorder in place for later tests.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            // The wait stops as soon as something is recorded; otherwise it lasts 2000 ms.
            StartApp.runUntil(2000, () -> !uncaught.isEmpty());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        // The recorded throwables become the failure message.
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }
}
