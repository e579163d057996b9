/*
 * Robolectric tests of the launcher activity. Each test starts PreStartActivity with an intent,
 * waits for BackgroundExecutor with awaitBackground, then advances the main looper by a set time
 * so posted and delayed handlers run, and reads the next started activity from the application's
 * shadow. The tests cover the timed start page, the cached start image on a second launch, routing
 * of documents to their screens by file, toasts for missing or unsupported files, and the online
 * check against a local server.
 */
package cn.norvavio.moffice.documentmanager;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.startactivity.StartDocumentManagerActivity;
import cn.norvavio.moffice.startactivity.presentation.StartPresentationActivity;
import cn.norvavio.moffice.startactivity.spreadsheet.StartSpreadsheetActivity;
import stubs.CheckServer;
import unnamed.AppConfig;
import unnamed.BackgroundExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreStartActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Waits for the launcher's background work, then lets its posted handlers run for the given time. */
    public static Intent launch(Intent intent, long millis) throws InterruptedException {
        // The caller's intent carries only an action and data, so the activity class is set here.
        intent.setClass(RuntimeEnvironment.getApplication(), PreStartActivity.class);
        Robolectric.buildActivity(PreStartActivity.class, intent).setup();
        // Background work has to finish before the looper is advanced, or handlers it posts would
        // not yet be queued.
        awaitBackground();
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        // Null when the launcher started no activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void awaitBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void startPageThenDocumentManager() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(RuntimeEnvironment.getApplication(), PreStartActivity.class);
        PreStartActivity activity = Robolectric.buildActivity(PreStartActivity.class, intent).setup().get();
        awaitBackground();
        // Running the looper without advancing time runs only tasks already due: the start page is
        // shown and no screen has started yet.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_image_content_tip).getVisibility());
        assertNotNull(activity.findViewById(R.id.start_image_content).getBackground());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Advancing 1500 ms lets the delayed handoff to the document manager run and finish the
        // launcher.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartDocumentManagerActivity.class.getName(), screenOf(next));
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void secondLaunchShowsTheCachedStartImage() throws Exception {
        Intent next = launch(new Intent(Intent.ACTION_MAIN), 1500);
        assertEquals(StartDocumentManagerActivity.class.getName(), screenOf(next));
        // The first launch is expected to have written the start image to the app's cache under
        // start/default.
        File cached = new File(OfficeApp.getInstance().cachePath + "start/default/start_bg.png");
        assertTrue(cached.isFile());

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(RuntimeEnvironment.getApplication(), PreStartActivity.class);
        // A second launcher in the same test reads the image cached by the first.
        PreStartActivity activity = Robolectric.buildActivity(PreStartActivity.class, intent).setup().get();
        awaitBackground();
        ShadowLooper.idleMainLooper();
        BitmapDrawable logo = (BitmapDrawable) activity.findViewById(R.id.start_image_content).getBackground();
        assertTrue(logo.getBitmap().getWidth() > 0);
    }

    @Test
    public void documentsOpenInTheirScreens() throws Exception {
        // The files are empty; the assertions check only which screen starts and the FILEPATH
        // extra.
        File book = folder.newFile("book.xlsx");
        Intent next = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(book)), 500);
        assertEquals(StartSpreadsheetActivity.class.getName(), screenOf(next));
        assertEquals(book.getPath(), next.getStringExtra("FILEPATH"));

        File deck = folder.newFile("deck.pptx");
        next = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(deck)), 500);
        assertEquals(StartPresentationActivity.class.getName(), screenOf(next));
    }

    @Test
    public void missingFileToastsAndGoesToDocumentManager() throws Exception {
        // The file is never created, so the launcher sees a path that does not exist.
        File gone = new File(folder.getRoot(), "gone.xlsx");
        Intent next = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(gone)), 500);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.public_fileNotExist),
                ShadowToast.getTextOfLatestToast());
        assertEquals(StartDocumentManagerActivity.class.getName(), screenOf(next));
    }

    @Test
    public void widgetOpenOfUnsupportedFileFinishes() throws Exception {
        // A custom widget action with a .pdf file: no activity may start and the not-supported
        // toast must show.
        Intent widget = new Intent("cn.norvavio.widget.OPEN", Uri.fromFile(folder.newFile("notes.pdf")));
        assertNull(launch(widget, 2000));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.documentmanager_nosupport),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineCheckAgainstStandIn() throws Exception {
        CheckServer server = CheckServer.start();
        // The configured URL is saved and restored in finally, so later tests see it unchanged
        // even when an assertion fails.
        String saved = AppConfig.checkUrl;
        try {
            AppConfig.checkUrl = server.url();
            OfficeApp app = OfficeApp.getInstance();
            assertTrue(app.shouldCheckOnline());
            assertTrue(PreStartActivity.checkOnlineStatus(app));
            // A successful check turns shouldCheckOnline to false.
            assertFalse(app.shouldCheckOnline());
            // Points the check at another path on the same server, for which checkOnlineStatus is
            // expected to return false.
            AppConfig.checkUrl = server.url().replace("/check", "/none");
            assertFalse(PreStartActivity.checkOnlineStatus(app));
        } finally {
            AppConfig.checkUrl = saved;
            server.stop();
        }
    }
}
