/*
 * Starts the seeded server with a news list enlarged to 25 items of type 1, then drives the news
 * view-model directly, with no activity, through one refresh and one load-more. Each LiveData is
 * observed forever, so every emitted list lands in an atomic reference that the polling loop of
 * StartApp.runUntil checks. The refresh has to come first, because load-more asks for the page
 * after the one the refresh loaded.
 */
package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milavel.app.shumagang.ui.news.bean.News;
import com.milavel.app.shumagang.ui.news.viewmodel.NewsListViewModel;
import com.milavel.base.bean.ConstantsKt;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news list pages by 20 through its view-model, and reports no more data on a short page. */
@RunWith(RobolectricTestRunner.class)
public class NewsPagingTest {
    @BeforeClass
    public static void startServerWith25NewsOfType1() throws Exception {
        StartApp.startServerWith("paging-seed.json", seed -> {
            JsonArray news = seed.getAsJsonArray("news");
            // Two seed items plus 23 copies give 25 items: a first page of 20 and a second of 5.
            // Each copy is a deep copy of the first item, so giving it a distinct id leaves the
            // original untouched.
            for (int i = 0; i < 23; i++) {   // the seed holds two of type 1
                JsonObject n = news.get(0).getAsJsonObject().deepCopy();
                n.addProperty("id", "p" + i);
                news.add(n);
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    @Test
    public void pagesByTwentyThenReportsNoMore() throws Exception {
        ConstantsKt.BASE_URL = "https://api.example/";   // as LaunchActivity sets it
        NewsListViewModel vm = new NewsListViewModel();
        vm.setType("1");
        AtomicReference<List<News>> refreshed = new AtomicReference<>(), more = new AtomicReference<>();
        // observeForever needs no lifecycle owner, so plain method references can capture each
        // list the view-model posts.
        vm.getRefreshData().observeForever(refreshed::set);
        vm.getMoreData().observeForever(more::set);

        vm.onRefreshing();
        StartApp.runUntil(5000, () -> refreshed.get() != null);
        assertEquals(20, refreshed.get().size());
        // A full page of 20 must not raise the no-more-data signal.
        assertNull(vm.getNoMoreData().getValue());

        vm.onLoadMore();
        StartApp.runUntil(5000, () -> more.get() != null);
        assertEquals(5, more.get().size());
        assertNotNull(vm.getNoMoreData().getValue());
        // After the first and second pages have loaded, the view-model's page counter stands at 3.
        assertEquals(3, vm.getMPage());
    }
}
