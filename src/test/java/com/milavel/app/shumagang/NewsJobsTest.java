/*
 * Tests the news screens against the seed server: search and its history; a logged-in user's
 * comment, collect and report; the back arrows; channel editing; and recreation of news lists and
 * comments. The helper open builds an activity with an optional param extra, and first finds a
 * view of a given type by depth-first search. darkPixelsOfBackArrow rasterizes the top bar's
 * arrow, and tabTitles joins the tab texts. Tests wait with StartApp.runUntil for seed texts or
 * states, then assert. A second open of a screen checks what the server kept.
 */
package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.milavel.app.shumagang.main.MainActivity;
import com.milavel.app.shumagang.main.SearchActivity;
import com.milavel.app.shumagang.ui.news.activity.NewsDetailActivity;
import com.milavel.app.shumagang.ui.news.activity.NewsMainActivity;
import com.milavel.app.shumagang.ui.news.activity.NewsReportActivity;
import com.milavel.app.shumagang.ui.news.fragment.NewsCommentListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading news: search with its stored history, a logged-in user's comment and collect on a news item, a report, the back arrow of both, and the home screen's channel editor. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends SeedServerTest {
    /**
     * Puts param as an int extra when it is an Integer and as a string otherwise. null adds no
     * extra, and any other type fails the String cast with a ClassCastException.
     */
    static Activity open(Class<? extends Activity> screen, Object param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (param instanceof Integer) intent.putExtra("param", (Integer) param);
        else if (param != null) intent.putExtra("param", (String) param);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Searches depth-first in pre-order: the view itself is checked before its children, and the
     * children in index order. The first match in layout order is returned, or null if there is
     * none.
     */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void searchShowsMatchingNewsOnlyAndKeepsTheQueryInHistory() throws Exception {
        Activity search = open(SearchActivity.class, 4);   // 4: the news list, as the home screen opens it
        ((EditText) search.findViewById(R.id.search_view)).setText("大模型");
        search.findViewById(R.id.tv_search).performClick();
        View screen = search.getWindow().getDecorView();
        // The search starts only on the tv_search click; the awaited title is one that contains
        // the query.
        StartApp.runUntil(5000, () -> StartTest.texts(screen).contains("本地企业发布工业大模型"));
        String shown = StartTest.texts(screen);
        // Both halves matter: the matching title must be shown and a non-matching seed title must
        // be absent.
        assertTrue(shown, shown.contains("本地企业发布工业大模型") && !shown.contains("古镇夜游线路上新"));

        // A fresh search screen has no query typed, so 大模型 among its texts can only come from the
        // stored history.
        Activity again = open(SearchActivity.class, 4);
        StartApp.runUntil(3000, () -> StartTest.texts(again.getWindow().getDecorView()).contains("大模型"));
        assertTrue(StartTest.texts(again.getWindow().getDecorView()).contains("大模型"));
    }

    @Test
    public void commentAndCollectAreStoredForTheNews() throws Exception {
        AccountTest.login("sms", null);
        Activity detail = open(NewsDetailActivity.class, "n5");
        View screen = detail.getWindow().getDecorView();
        StartApp.runUntil(5000, () -> StartTest.texts(screen).contains("数字技能培训报名开启"));

        // Tapping the hint opens the comment sheet as the latest dialog.
        detail.findViewById(R.id.tv_hint).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        first(sheet.getWindow().getDecorView(), EditText.class).setText("盼望早日落地");
        // The first ImageView in the sheet is clicked to send.
        first(sheet.getWindow().getDecorView(), ImageView.class).performClick();
        // The comment must appear on the detail screen itself, outside the sheet.
        StartApp.runUntil(5000, () -> StartTest.texts(screen).contains("盼望早日落地"));
        assertTrue(StartTest.texts(screen).contains("盼望早日落地"));

        detail.findViewById(R.id.tv_collect).performClick();
        String collected = detail.getString(R.string.already_collected);
        // Waits until the button's text turns into the collected string.
        StartApp.runUntil(5000, () -> ((TextView) detail.findViewById(R.id.tv_collect)).getText().toString().equals(collected));
        // A second detail screen loads anew, so both the collected state and the comment must come
        // from the server.
        Activity again = open(NewsDetailActivity.class, "n5");
        StartApp.runUntil(5000, () -> ((TextView) again.findViewById(R.id.tv_collect)).getText().toString().equals(collected));
        assertEquals(collected, ((TextView) again.findViewById(R.id.tv_collect)).getText().toString());
        assertTrue(StartTest.texts(again.getWindow().getDecorView()).contains("盼望早日落地"));
    }

    @Test
    public void reportNeedsAReasonAndADescriptionThenIsSent() throws Exception {
        AccountTest.login("sms", null);
        Activity report = open(NewsReportActivity.class, null);
        View screen = report.getWindow().getDecorView();
        StartApp.runUntil(5000, () -> StartTest.texts(screen).contains("内容不实"));
        // With nothing chosen, the reason check fails first and at once, so the toast is read
        // right after the click.
        report.findViewById(R.id.btConfirm).performClick();
        assertEquals(report.getString(R.string.msg_please_select_report_reason), ShadowToast.getTextOfLatestToast());

        // The first reason row is picked while the description is still empty.
        first(screen, RecyclerView.class).getChildAt(0).performClick();
        report.findViewById(R.id.btConfirm).performClick();
        assertEquals(report.getString(R.string.msg_please_input_report_description), ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.etInfo)).setText("标题与内容不符");
        report.findViewById(R.id.btConfirm).performClick();
        // A successful send finishes the screen, and the success toast is then the latest.
        StartApp.runUntil(5000, report::isFinishing);
        assertEquals(report.getString(R.string.msg_submit_success), ShadowToast.getTextOfLatestToast());
    }

    /** Pixels of the top bar's back arrow that are dark enough to show on the white bar. */
    static int darkPixelsOfBackArrow(Activity screen) {
        // The arrow is the first ImageButton inside the top bar.
        Drawable arrow = first(screen.findViewById(R.id.topbar), ImageButton.class).getDrawable();
        // A white 48 by 48 canvas has 2304 pixels, each with red at 255 until the arrow is drawn.
        Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.WHITE);
        arrow.setBounds(0, 0, 48, 48);
        arrow.draw(canvas);
        int dark = 0;
        // A pixel counts when its red channel falls below 128; an arrow drawn white on the white
        // bar leaves red at 255 and counts nothing.
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) if (Color.red(b.getPixel(x, y)) < 128) dark++;
        return dark;
    }

    /**
     * Native graphics mode makes Robolectric really rasterize into the bitmap, which the pixel
     * count relies on; more than 20 dark pixels is the threshold.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailAndReportShowTheirBackArrowOnTheWhiteTopBar() {
        assertTrue(darkPixelsOfBackArrow(open(NewsDetailActivity.class, "n5")) > 20);
        assertTrue(darkPixelsOfBackArrow(open(NewsReportActivity.class, null)) > 20);
    }

    static String tabTitles(TabLayout tabs) {
        StringBuilder titles = new StringBuilder();
        // Each title is followed by a bar, so two tabs give A|B| with a trailing bar.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(tabs.getTabAt(i).getText()).append('|');
        return titles.toString();
    }

    @Test
    public void channelAddedInTheEditorBecomesATab() throws Exception {
        Activity main = open(MainActivity.class, null);
        View screen = main.getWindow().getDecorView();
        StartApp.runUntil(8000, () -> StartTest.texts(screen).contains("西部数字港年度发布会举行"));
        TabLayout tabs = main.findViewById(R.id.tab_nav);
        // 企业 is not a tab before editing.
        assertFalse(tabTitles(tabs).contains("企业"));

        main.findViewById(R.id.iv_setting).performClick();
        // The editor dialog is recognised by its tvEdit view.
        StartApp.runUntil(3000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvEdit) != null);
        View editor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StartApp.runUntil(3000, () -> StartTest.texts(editor).contains("企业"));
        // The first tvEdit click turns editing on, after which the other channels show with a
        // plus.
        editor.findViewById(R.id.tvEdit).performClick();
        StartApp.runUntil(2000, () -> StartTest.texts(editor.findViewById(R.id.recyclerMore)).contains("+企业"));
        ((RecyclerView) editor.findViewById(R.id.recyclerMore)).getChildAt(0).performClick();   // 企业
        // The list empties once 企业 leaves it, so 企业 was its only entry.
        StartApp.runUntil(3000, () -> ((RecyclerView) editor.findViewById(R.id.recyclerMore)).getChildCount() == 0);
        // The second click ends editing, and the tab bar should then gain 企业.
        editor.findViewById(R.id.tvEdit).performClick();
        StartApp.runUntil(3000, () -> tabTitles(tabs).contains("企业"));
        assertTrue(tabTitles(tabs).contains("企业"));
    }

    @Test
    public void newsAndParkListsComeBackWhenTheScreenIsRecreated() throws Exception {
        ActivityController<NewsMainActivity> main = Robolectric.buildActivity(NewsMainActivity.class).setup();
        main.recreate();   // as after a rotation: the pages are rebuilt by the system
        View screen = main.get().getWindow().getDecorView();
        // Both a park item and a news item must come back, one from each rebuilt page.
        StartApp.runUntil(5000, () -> StartTest.texts(screen).contains("园区新增二十家入驻企业")
                && StartTest.texts(screen).contains("数字技能培训报名开启"));
        String shown = StartTest.texts(screen);
        assertTrue(shown, shown.contains("园区新增二十家入驻企业") && shown.contains("数字技能培训报名开启"));
    }

    @Test
    public void commentsComeBackWhenTheDetailIsRecreated() throws Exception {
        ActivityController<NewsDetailActivity> detail = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("param", "n1")).setup();
        detail.recreate();
        FragmentActivity again = detail.get();
        Supplier<List<String>> lists = () -> {   // the texts of each comment list on the screen
            List<String> texts = new ArrayList<>();
            for (Fragment f : again.getSupportFragmentManager().getFragments())
                if (f instanceof NewsCommentListFragment) texts.add(StartTest.texts(f.requireView()));
            return texts;
        };
        // allMatch is true on an empty list, so with no comment fragment this wait ends at once;
        // the isEmpty assertion keeps that case from passing.
        StartApp.runUntil(5000, () -> lists.get().stream().allMatch(t -> t.contains("期待更多项目落地！")));
        assertFalse(lists.get().isEmpty());
        for (String shown : lists.get()) assertTrue(shown, shown.contains("期待更多项目落地！"));
    }
}
