/*
 * Robolectric tests of the AI newspaper features against the seed server, each run logged in as
 * u2. Some tests call view models directly and wait on their LiveData. Others drive the add forms,
 * feed the picture picker a made-up result, and follow the started WebActivity's URL back to the
 * created item, checking its mode. The recreate tests check that list fragments rebuilt from saved
 * state keep the filters they were created with. Two tests restart the server, and each restores
 * the default one afterwards.
 */
package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.androidkun.xtablayout.XTabLayout;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.milavel.app.shumagang.main.WebActivity;
import com.milavel.app.shumagang.ui.service.activity.AiBaoAddActivity;
import com.milavel.app.shumagang.ui.service.activity.AiBaoAddNewActivity;
import com.milavel.app.shumagang.ui.service.activity.AiBaoDetailActivity;
import com.milavel.app.shumagang.ui.service.activity.FollowActivity;
import com.milavel.app.shumagang.ui.service.activity.UserDetailActivity;
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean;
import com.milavel.app.shumagang.ui.service.bean.UserInfoBean;
import com.milavel.app.shumagang.ui.service.fragment.AiBaoCollectFragment;
import com.milavel.app.shumagang.ui.service.fragment.FollowListFragment;
import com.milavel.app.shumagang.ui.service.fragment.ServiceAiBaoItemFragment;
import com.milavel.app.shumagang.ui.service.fragment.ServiceAiBaoMeFragment;
import com.milavel.app.shumagang.ui.service.fragment.ServiceAiBaoModeFragment;
import com.milavel.app.shumagang.ui.service.viewmodel.AiBaoDetailViewModel;
import com.milavel.app.shumagang.ui.service.viewmodel.AiBaoViewModel;
import com.milavel.base.basic.BaseRecyclerFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The AI newspaper: a question with a picture becomes the user's own item, which can then be collected; a text-to-video task. */
@RunWith(RobolectricTestRunner.class)
public class AiBaoTest extends SeedServerTest {
    /**
     * Runs before each test, so every request carries u2's token.
     */
    @Before
    public void loggedIn() throws Exception {
        AccountTest.login("sms", null);
    }

    @Test
    public void questionWithPictureBecomesOwnItemThatCanBeCollected() throws Exception {
        // A blank 60×60 JPEG in the cache dir serves as the upload.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hometown.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }

        AiBaoViewModel vm = new AiBaoViewModel();
        vm.aiBaoAdd("成都的春天", picture, "");
        // addData is set once the server answers; its id is the new item's.
        StartApp.runUntil(5000, () -> vm.getAddData().getValue() != null);
        String id = vm.getAddData().getValue().getId();

        // With these filter values, the refreshed list must include the new id.
        vm.setIsCenter("1", "1", "", "");
        vm.onRefreshing();
        StartApp.runUntil(5000, () -> vm.getRefreshData().getValue() != null);
        List<AiBaoBean> mine = vm.getRefreshData().getValue();
        assertTrue(mine.stream().anyMatch(a -> id.equals(a.getId())));

        AtomicBoolean collected = new AtomicBoolean();
        // The callback is a Kotlin function returning Unit, so the Java lambda returns
        // Unit.INSTANCE; the flag it sets is what runUntil waits on.
        vm.collect(id, () -> { collected.set(true); return kotlin.Unit.INSTANCE; });
        StartApp.runUntil(5000, collected::get);
        // The detail is fetched afresh to check owner, collected state and stored image.
        vm.aiBaoDetail("1", id);
        StartApp.runUntil(5000, () -> vm.getDetailData().getValue() != null);
        AiBaoBean detail = vm.getDetailData().getValue();
        assertEquals("u2", detail.getUserId());
        assertEquals(Integer.valueOf(1), detail.isCollect());
        assertNotNull(detail.getImgUrl());
    }

    @Test
    public void textToVideoTaskIsCreatedFromTheForm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiBaoAddNewActivity.class).putExtra("param", "1");
        Activity form = Robolectric.buildActivity(AiBaoAddNewActivity.class, intent).setup().get();
        form.findViewById(R.id.tvAdd).performClick();
        // With no content, the toast appears at once on the click, before any request is made.
        assertEquals(form.getString(R.string.msg_please_input_content), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.etInfo)).setText("熊猫在竹林里散步");
        form.findViewById(R.id.tvAdd).performClick();
        // The form finishes itself after the task is created, and the last toast carries the
        // server's message.
        StartApp.runUntil(5000, form::isFinishing);
        assertEquals("Task created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailViewModelLoadsTheItemAskedFor() throws Exception {
        AiBaoDetailViewModel vm = new AiBaoDetailViewModel();
        vm.aiBaoDetail("a2");
        StartApp.runUntil(5000, () -> vm.getDetailData().getValue() != null);
        assertEquals("a2", vm.getDetailData().getValue().getId());
    }

    /** Both forms: the mode they were opened with or the one picked reaches the new item and its result page. */
    @Test
    public void chosenModeReachesTheNewItemAndItsResultPage() throws Exception {
        // The param packs a mode id and a flag, which assertResultHasMode later expects back as
        // t2402 and 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiBaoAddActivity.class).putExtra("param", "t2402|2");
        Activity form = Robolectric.buildActivity(AiBaoAddActivity.class, intent).setup().get();
        pickPicture(form, R.id.ivPhoto);
        ((EditText) form.findViewById(R.id.etInfo)).setText("家乡的小河");
        form.findViewById(R.id.tvCreate).performClick();
        StartApp.runUntil(5000, form::isFinishing);
        assertResultHasMode(form, "2", "t2402");

        intent = new Intent(RuntimeEnvironment.getApplication(), AiBaoAddNewActivity.class).putExtra("param", "2");
        Activity newForm = Robolectric.buildActivity(AiBaoAddNewActivity.class, intent).setup().get();
        // The mode label is loaded asynchronously, so the test waits for it before opening the
        // mode popup.
        StartApp.runUntil(5000, () -> "健康生活".contentEquals(((TextView) newForm.findViewById(R.id.tvMode)).getText()));
        newForm.findViewById(R.id.tvMode).performClick();
        // The popup's list is never laid out in the test, so it is measured and laid out by hand
        // at 600×600 to create view holders; then position 1 is clicked.
        RecyclerView modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerType);
        modes.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        modes.layout(0, 0, 600, 600);
        modes.findViewHolderForAdapterPosition(1).itemView.performClick();   // 家乡风景
        pickPicture(newForm, R.id.ivImg);
        ((EditText) newForm.findViewById(R.id.etInfo)).setText("家乡的小桥");
        newForm.findViewById(R.id.tvAdd).performClick();
        StartApp.runUntil(5000, newForm::isFinishing);
        assertResultHasMode(newForm, "2", "t2402");
    }

    static void pickPicture(Activity form, int photoView) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the picker takes no second tap within 600 ms
        form.findViewById(photoView).performClick();
        File picture = new File(form.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        LocalMedia media = LocalMedia.create();
        media.setPath(picture.getPath());
        media.setRealPath(picture.getPath());
        // Calls the picker's result listener directly with one LocalMedia pointing at the file, as
        // if the user had picked it.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Arrays.asList(media)));
    }

    static void assertResultHasMode(Activity form, String flag, String modeId) throws Exception {
        Intent result = shadowOf(form).getNextStartedActivity();   // after the picker's
        while (!WebActivity.class.getName().equals(result.getComponent().getClassName())) result = shadowOf(form).getNextStartedActivity();
        String url = ((WebActivity.Params) result.getSerializableExtra("param")).getUrl();
        // Surrounding & signs make the flag match a whole query value, so "&flag=2&" does not
        // match "&flag=23&".
        assertTrue(url, url.contains("&flag=" + flag + "&"));
        // Keeps only the id value: "…?id=a9&flag=2&x" gives "a9". With no id parameter, replaceAll
        // finds no match and returns the whole URL.
        String id = url.replaceAll(".*[?&]id=([^&]*).*", "$1");
        AiBaoViewModel vm = new AiBaoViewModel();
        vm.aiBaoDetail("1", id);
        StartApp.runUntil(5000, () -> vm.getDetailData().getValue() != null);
        // The saved item's cId must be the mode the form was opened with or picked.
        assertEquals(modeId, vm.getDetailData().getValue().getCId());
    }

    /** Recreated by the system, one's own page lists one's works and likes, a feed tab its category, the follow lists theirs. */
    @Test
    public void listTabsKeepTheirFiltersWhenRecreated() throws Exception {
        AtomicBoolean liked = new AtomicBoolean();
        // Liking a3 first gives the likes tab a known first item.
        new AiBaoViewModel().zan("a3", "51", () -> { liked.set(true); return kotlin.Unit.INSTANCE; });
        StartApp.runUntil(5000, liked::get);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("param", "u2");
        ActivityController<UserDetailActivity> profile = Robolectric.buildActivity(UserDetailActivity.class, intent).setup();
        // recreate destroys and rebuilds the activity, so its fragments are restored from saved
        // state; restored then finds those new instances.
        profile.recreate();
        BaseRecyclerFragment<?, AiBaoBean> works = restored(profile.get(), ServiceAiBaoMeFragment.class);
        BaseRecyclerFragment<?, AiBaoBean> likes = restored(profile.get(), AiBaoCollectFragment.class);
        // Both tabs load asynchronously, so the test waits until each has at least one item.
        StartApp.runUntil(5000, () -> works.getMAdapter().getCount() > 0 && likes.getMAdapter().getCount() > 0);
        assertTrue(works.getMAdapter().getCount() > 0);
        assertTrue(works.getMAdapter().getItems().stream().allMatch(a -> "u2".equals(a.getUserId())));
        assertEquals("a3", likes.getMAdapter().getItems().get(0).getId());

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment synchronously, so it exists when the recreate saves state.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, ServiceAiBaoItemFragment.Companion.newInstance("23")).commitNow();
        host.recreate();
        BaseRecyclerFragment<?, AiBaoBean> feed = restored(host.get(), ServiceAiBaoItemFragment.class);
        StartApp.runUntil(5000, () -> feed.getMAdapter().getCount() > 0);
        assertTrue(feed.getMAdapter().getCount() > 0);
        // Every restored feed item must carry the flag given to newInstance.
        assertTrue(feed.getMAdapter().getItems().stream().allMatch(a -> "23".equals(a.getFlag())));

        intent = new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class).putExtra("param", "21");
        ActivityController<FollowActivity> follows = Robolectric.buildActivity(FollowActivity.class, intent).setup();
        follows.recreate();
        BaseRecyclerFragment<?, UserInfoBean> followed = restored(follows.get(), FollowListFragment.class);
        StartApp.runUntil(5000, () -> followed.getMAdapter().getCount() > 0);
        assertEquals("u3", followed.getMAdapter().getItems().get(0).getUserId());
    }

    @SuppressWarnings("unchecked")
    static <T> BaseRecyclerFragment<?, T> restored(FragmentActivity activity, Class<?> type) {
        // Searches only the manager's own fragments, not child fragments. findFirst().get() throws
        // NoSuchElementException if none matches, and the cast to T is unchecked.
        return (BaseRecyclerFragment<?, T>) activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    /** Refreshing the template list binds its header again, which keeps its four tabs. */
    @Test
    public void templateHeaderKeepsItsFourTabsOnRefresh() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ServiceAiBaoModeFragment templates = new ServiceAiBaoModeFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, templates).commitNow();
        // The header is bound after the first load, so the test waits until its tab layout exists.
        StartApp.runUntil(5000, () -> templates.requireView().findViewById(R.id.layout_type) != null);
        XTabLayout tabs = templates.requireView().findViewById(R.id.layout_type);
        assertEquals(4, tabs.getTabCount());
        templates.onRefreshing();
        // Waits up to 3 s for the count to change. The assertion that follows passes only if a
        // refresh leaves the four tabs in place rather than adding more.
        StartApp.runUntil(3000, () -> tabs.getTabCount() != 4);
        assertEquals(4, tabs.getTabCount());
    }

    /** Leaving a video item's detail stops its player, and coming back starts it again. */
    @Test
    public void videoStopsWhenTheDetailIsLeftAndStartsOnReturn() throws Exception {
        StartApp.stopServer();
        // Restarts the server with a seed whose second aibao entry has a video URL added before it
        // is served.
        StartApp.startServerWith("aibao-video-seed.json", seed ->
                seed.getAsJsonArray("aibao").get(1).getAsJsonObject().addProperty("vedioUrl", "media/a2.mp4"));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiBaoDetailActivity.class).putExtra("param", "a2,0");
            ActivityController<AiBaoDetailActivity> detail = Robolectric.buildActivity(AiBaoDetailActivity.class, intent).setup();
            // CURRENT_JZVD is set once a player starts, after the detail has loaded.
            StartApp.runUntil(5000, () -> Jzvd.CURRENT_JZVD != null);
            Jzvd player = Jzvd.CURRENT_JZVD;
            assertEquals(1, player.textureViewContainer.getChildCount());   // the video's surface: started
            detail.pause();
            // Pausing the activity removes the surface, which marks the player as stopped.
            assertEquals(0, player.textureViewContainer.getChildCount());
            detail.resume();
            assertEquals(1, player.textureViewContainer.getChildCount());
            // Resuming adds the surface back and sets the player to preparing again.
            assertEquals(Jzvd.STATE_PREPARING, player.state);
        } finally {
            // Stop and restart restore the default seed for later tests.
            StartApp.stopServer();
            StartApp.startServer();
        }
    }
}
