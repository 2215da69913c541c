/*
 * Exercises the newspaper screens against the seeded server: the issue screen opened by a date and
 * a type, its contents dialog leading to an article screen, and reading pages aloud through the
 * shared MediaPlayerUtils singleton. Robolectric's ShadowMediaPlayer fakes the audio; a media-info
 * provider or per-source entries fix each clip's duration and scheduled errors. StartApp.runUntil
 * advances the main looper so that completion and error callbacks fire. Tests wait for the issue
 * title before touching pages, since the pages arrive asynchronously.
 */
package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.milavel.app.shumagang.ui.newspaper.activity.NewsPagerDetailActivity;
import com.milavel.app.shumagang.ui.newspaper.activity.NewsPagerNewsDetailActivity;
import com.milavel.base.utils.MediaPlayerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The newspaper: an issue's pages, its contents, an article read from there, and an issue read aloud. */
@RunWith(RobolectricTestRunner.class)
public class NewspaperTest extends SeedServerTest {
    @Test
    public void issueContentsOpenTheArticle() throws Exception {
        AccountTest.login("sms", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsPagerDetailActivity.class)
                .putExtra("param", new NewsPagerDetailActivity.Params("2024-05-20", "1"));
        Activity issue = Robolectric.buildActivity(NewsPagerDetailActivity.class, intent).setup().get();
        View screen = issue.getWindow().getDecorView();
        StartApp.runUntil(5000, () -> StartTest.texts(screen).contains("数码港日报 2024-05-20"));

        // tvTotal opens the contents dialog, which is the latest dialog once the click has been
        // handled.
        issue.findViewById(R.id.tvTotal).performClick();
        View contents = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StartApp.runUntil(2000, () -> StartTest.texts(contents).contains("数字经济项目集中签约"));
        assertTrue(StartTest.texts(contents), StartTest.texts(contents).contains("数字经济项目集中签约"));
        NewsJobsTest.first(contents, RecyclerView.class).getChildAt(0).performClick();
        // Clicking the first row of the contents list only records the started activity, so the
        // article screen is built from that recorded intent.
        Intent article = shadowOf(issue).getNextStartedActivity();
        assertEquals(NewsPagerNewsDetailActivity.class.getName(), article.getComponent().getClassName());

        Activity reading = Robolectric.buildActivity(NewsPagerNewsDetailActivity.class, article).setup().get();
        StartApp.runUntil(5000, () -> StartTest.texts(reading.getWindow().getDecorView()).contains("二十余个项目集中签约"));
        assertTrue(StartTest.texts(reading.getWindow().getDecorView()).contains("二十余个项目集中签约"));
    }

    /**
     * Builds the issue screen for the given date with type 1; setup creates, starts and resumes
     * it.
     */
    static Activity issue(String date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsPagerDetailActivity.class)
                .putExtra("param", new NewsPagerDetailActivity.Params(date, "1"));
        return Robolectric.buildActivity(NewsPagerDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aDateWithoutPagesLeavesContentsAndReadingIdle() throws Exception {
        Activity empty = issue("2024-05-21");
        // A condition that never holds makes runUntil wait the full three seconds, so the empty
        // issue's load has finished before the clicks.
        StartApp.runUntil(3000, () -> false);
        empty.findViewById(R.id.tvTotal).performClick();
        empty.findViewById(R.id.ivRead).performClick();
        // Opening the contents or reading on an issue with no pages must leave the activity
        // running.
        assertFalse(empty.isFinishing());
    }

    @Test
    public void readingAnotherPageStartsAtItsFirstClip() throws Exception {
        // Every clip the shadow player opens reports 1000 ms and no preparation delay, so clips
        // end within the waits below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity issue = issue("2024-05-20");   // page 1 reads pa1 and pa2, page 2 reads pa3
        StartApp.runUntil(5000, () -> StartTest.texts(issue.getWindow().getDecorView()).contains("数码港日报 2024-05-20"));
        ViewPager pages = issue.findViewById(R.id.viewPager);
        // Index 1 is the issue's second page.
        pages.setCurrentItem(1);
        issue.findViewById(R.id.ivRead).performClick();   // pa3, over and over
        StartApp.runUntil(500, () -> false);
        pages.setCurrentItem(0);
        issue.findViewById(R.id.ivRead).performClick();   // pa1 once, then pa2 over and over
        // Waits until the first page's first clip has ended and its second clip has become
        // current.
        StartApp.runUntil(3000, () -> MediaPlayerUtils.INSTANCE.getCurrentPath().endsWith("media/pa2.wav"));
        issue.findViewById(R.id.ivRead).performClick();   // pauses pa2
        pages.setCurrentItem(1);
        // Reading on the second page after a pause must start at that page's first clip, not
        // resume where the first page stopped.
        issue.findViewById(R.id.ivRead).performClick();
        StartApp.runUntil(500, () -> false);
        assertTrue(MediaPlayerUtils.INSTANCE.getCurrentPath(), MediaPlayerUtils.INSTANCE.getCurrentPath().endsWith("media/pa3.wav"));
    }

    @Test
    public void leavingThePageWhileItIsReadStopsAtTheEndOfTheClip() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity issue = issue("2024-05-20");
        StartApp.runUntil(5000, () -> StartTest.texts(issue.getWindow().getDecorView()).contains("数码港日报 2024-05-20"));
        ViewPager pages = issue.findViewById(R.id.viewPager);
        pages.setCurrentItem(1);
        issue.findViewById(R.id.ivRead).performClick();   // pa3, over and over
        StartApp.runUntil(500, () -> false);
        pages.setCurrentItem(0);
        issue.findViewById(R.id.ivRead).performClick();   // pa1 once
        pages.setCurrentItem(1);
        // Two seconds cover the 1000 ms clip.
        StartApp.runUntil(2000, () -> false);   // pa1 ends while page 2, with one clip, is shown
        // When the clip ends while another page is shown, reading stops and the current path is
        // empty.
        assertEquals("", MediaPlayerUtils.INSTANCE.getCurrentPath());
    }

    @Test
    public void readingAnIssueAloudGoesOnToTheNextArticleWhenOneFails() throws Exception {
        AccountTest.login("sms", null);
        // A 60-second clip gives the scheduled error time to fire well before the clip would end.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 0);
        failing.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);   // the first article's audio breaks off
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.example/media/pa1.wav"), failing);
        // The second article's clip is also 60 seconds long, so it is still playing when it is
        // checked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.example/media/pa2.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity issue = issue("2024-05-20");
        StartApp.runUntil(5000, () -> StartTest.texts(issue.getWindow().getDecorView()).contains("数码港日报 2024-05-20"));

        issue.findViewById(R.id.ivRead).performClick();
        // The wait lasts until the error has moved playback on to the second article's clip.
        StartApp.runUntil(3000, () -> MediaPlayerUtils.INSTANCE.getCurrentPath().endsWith("pa2.wav"));
        assertTrue(MediaPlayerUtils.INSTANCE.getCurrentPath(), MediaPlayerUtils.INSTANCE.getCurrentPath().endsWith("media/pa2.wav"));
        assertTrue(MediaPlayerUtils.INSTANCE.isPlaying());
    }
}
