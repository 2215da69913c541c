package com.milavel.app.shumagang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The start, as a user would see it: the backend replacement with its seed, then the launcher
 * activity that the manifest names, run until it settles; prints the texts on screen and saves
 * the screen as target/start.png. Run: mvn -B -ntp test -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Static and shared by every test class, so only one server runs at a time.
     */
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The seed path comes from the system property "seed".
        server = StubServer.start(System.getProperty("seed"));
        server.trustInThisJvm();
    }

    /** Starts the server on a copy of the default seed that change edits, written to target/name. */
    static void startServerWith(String name, Consumer<JsonObject> change) throws Exception {
        // The default seed is read from stubs/server/seed.json, relative to the working directory.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        File file = new File("target", name);
        // Files.write creates no directories, so target must already exist.
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(file.getPath());
        server.trustInThisJvm();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper for up to ms milliseconds of real time, or until done holds. */
    static void runUntil(long ms, BooleanSupplier done) throws InterruptedException {
        // The limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            // idleFor moves the paused main looper's clock 50 ms on, so delayed posts come due.
            // The sleep gives background threads, such as network calls, real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Runs whatever is due even after a timeout. A timeout does not fail; callers assert
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher activity of the manifest, created and resumed. */
    static Activity launch() {
        // A manifest without a launcher activity makes this intent null, and the next line then
        // throws.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void texts(View v, StringBuilder out) {
        // A view that is not visible is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped; each other text takes one line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static Bitmap draw(View v) {
        // createBitmap rejects a width or height of 0, so a view not laid out still gets a 1x1
        // bitmap.
        Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Prints the texts of the activity and its dialog, and saves both as one PNG. */
    static String show(Activity activity, String png) throws Exception {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        View decor = activity.getWindow().getDecorView();
        texts(decor, out);
        Bitmap screen = draw(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is drawn, and only while it is showing.
        if (dialog != null && dialog.isShowing()) {
            out.append("== dialog\n");
            View d = dialog.getWindow().getDecorView();
            texts(d, out);
            Canvas canvas = new Canvas(screen);
            // Dims the screen with black at alpha 0x88 (136 of 255), then centres the dialog. A
            // 720x1280 screen and a 600x400 dialog give the offset (60, 440).
            canvas.drawARGB(0x88, 0, 0, 0);
            canvas.drawBitmap(draw(d), (screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f, null);
        }
        try (FileOutputStream f = new FileOutputStream(new File(png))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        return out.toString();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        // The wait defaults to 4000 ms and can be set with the property startMillis. It ends early
        // once a dialog appears or the activity finishes.
        runUntil(Long.getLong("startMillis", 4000), () -> ShadowDialog.getLatestDialog() != null || activity.isFinishing());
        System.out.println(show(activity, "target/start.png"));
    }
}
