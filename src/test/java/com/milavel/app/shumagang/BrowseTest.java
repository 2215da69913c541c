package com.milavel.app.shumagang;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.milavel.app.shumagang.ui.cloud.activity.HanCloudMainActivity;
import com.milavel.app.shumagang.ui.merchant.activity.MerchantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Browsing: the cloud valley's solutions and companies, and a merchant's page. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends SeedServerTest {
    static String shown(Activity a, String awaited) throws Exception {
        StartApp.runUntil(5000, () -> StartTest.texts(a.getWindow().getDecorView()).contains(awaited));
        return StartTest.texts(a.getWindow().getDecorView());
    }

    @Test
    public void cloudValleyShowsSolutionsAndCompanies() throws Exception {
        String shown = shown(Robolectric.buildActivity(HanCloudMainActivity.class).setup().get(), "汉云科技");
        assertTrue(shown, shown.contains("园区一卡通方案") && shown.contains("汉云科技"));
    }

    @Test
    public void merchantPageShowsItsSections() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantActivity.class).putExtra("param", "m1|西部数字港");
        String shown = shown(Robolectric.buildActivity(MerchantActivity.class, intent).setup().get(), "政策扶持");
        assertTrue(shown, shown.contains("政策扶持") && shown.contains("人才公寓"));
    }
}
