/*
 * Runs the app's launcher as on a first start against the seeded server and checks the agreement
 * dialog it shows. One test agrees and follows the started intent into the main screen, then waits
 * for a seeded channel name and headline. The other clicks the agreement link inside the dialog's
 * message and checks the page that link would open. The texts helper flattens every visible
 * TextView under a view into newline-separated text, which these and other tests search.
 */
package com.milavel.app.shumagang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.milavel.app.shumagang.main.MainActivity;
import com.milavel.app.shumagang.main.WebActivity;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start path: a first start shows the agreement; agreeing opens the main screen with the seed's channels and news. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    /**
     * Returns the visible texts under v, one per line; hidden subtrees and empty texts are
     * skipped.
     */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        StartApp.texts(v, out);
        return out.toString();
    }

    @Test
    public void firstStartShowsAgreementAndAgreeingOpensMainWithSeedChannelsAndNews() throws Exception {
        Activity launch = StartApp.launch();
        // Waits up to eight seconds for the launcher's first dialog, the agreement.
        StartApp.runUntil(8000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String agreement = launch.getString(R.string.dialog_title_service_agreement);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(agreement));

        ArrayList<View> agree = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(agree, launch.getString(R.string.action_agree), View.FIND_VIEWS_WITH_TEXT);
        agree.get(agree.size() - 1).performClick();   // the action, after the message that names it
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Agreeing also finishes the launcher, so the main screen replaces it.
        assertTrue(launch.isFinishing());

        // Robolectric only records started activities, so the main screen is built from the
        // recorded intent.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View screen = main.getWindow().getDecorView();
        // Channels and news load from the server, so the test polls for a seeded headline for up
        // to ten seconds.
        StartApp.runUntil(10000, () -> texts(screen).contains("西部数字港年度发布会举行"));
        String shown = texts(screen);
        assertTrue(shown, shown.contains("要闻") && shown.contains("西部数字港年度发布会举行"));
    }

    @Test
    public void agreementLinkOfTheFirstStartOpensItsPageOverHttps() throws Exception {
        Activity launch = StartApp.launch();
        StartApp.runUntil(8000, () -> ShadowDialog.getLatestDialog() != null);
        String link = "《" + launch.getString(R.string.title_service_agreement) + "》";
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, link, View.FIND_VIEWS_WITH_TEXT);
        TextView message = (TextView) found.get(0);
        Spanned text = (Spanned) message.getText();
        // The link is a span inside the message, not a view of its own. The test finds the message
        // by the link text, locates the link's first character and calls the ClickableSpan at that
        // offset directly.
        int at = text.toString().indexOf(link);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(message);
        WebActivity.Params page = (WebActivity.Params) shadowOf(launch).getNextStartedActivity().getSerializableExtra("param");
        // The page's URL must begin with the HTTPS base URL.
        assertTrue(page.getUrl(), page.getUrl().startsWith("https://api.example/"));
    }
}
