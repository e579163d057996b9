/*
 * Runs the presentation screen end to end under Robolectric. It covers opening from a file, a new
 * document and the launcher; read-only and shared-play intents; error dialogs for empty,
 * protected, broken and missing files; slide-position restore; the slide show; pasting from a clip
 * offer; a font-scale restart; and a side-panel relayout. Its static helpers are shared with the
 * other test classes. launch builds a Presentation and records it in opened, open goes through
 * StartPresentationActivity first, await pumps the main looper until a condition holds, and
 * settled decides when loading is over. closeAll must run after every test, so each controller
 * left open sees finished set.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.PreStartActivityTest;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.startactivity.StartDocumentManagerActivity;
import cn.norvavio.moffice.startactivity.presentation.StartPresentationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private File deck;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        deck = DeckWriter.deck(folder.getRoot());
        // Points the position tracker at no file, so positionIsRestoredAndClamped alone decides
        // which position the deck restores.
        PageTracker.getInstance().track(null, 0);
        AppState.requestReadOnly(false);
    }

    /**
     * Static and shared by every test class that launches screens through launch, so closeAll
     * reaches them all. It is cleared after each test.
     */
    private static final java.util.List<Presentation> opened = new java.util.ArrayList<>();

    static Presentation launch(Intent intent) {
        // setup() runs the activity through create, start and resume.
        Presentation activity = Robolectric.buildActivity(Presentation.class, intent).setup().get();
        opened.add(activity);
        return activity;
    }

    /** The start-up threads of screens a test left open stop waiting. */
    @After
    public void tearDown() {
        closeAll();
    }

    static void closeAll() {
        for (Presentation activity : opened) {
            // Setting finished on each controller lets threads still waiting for that screen stop.
            // The list is then emptied for the next test.
            activity.getController().finished = true;
        }
        opened.clear();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds, each idling the main looper and sleeping 10 ms, about 5 s in all. A
        // last idle runs anything the final round posted, then a false condition fails with "timed
        // out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The presentation screen as StartPresentationActivity starts it, once its opening is through. */
    static Presentation open(Intent start) throws Exception {
        // The start activity only forwards the intent. Its next started activity must be
        // Presentation, which is then launched and awaited until settled.
        Robolectric.buildActivity(StartPresentationActivity.class, start).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Presentation.class.getName(), next.getComponent().getClassName());
        Presentation activity = launch(next);
        PresentationController pc = activity.getController();
        await(() -> settled(pc));
        return activity;
    }

    /** The view point of a slide point (EMU). */
    static float[] viewPoint(PresentationView view, double emuX, double emuY) {
        // placement() returns the scale and the x and y offsets, so view = offset + emu * scale.
        // With a scale of 0.0001 and offsets 10 and 20, EMU (600000, 2500000) maps to (70, 270).
        float[] p = view.placement();
        return new float[] {(float) (p[1] + emuX * p[0]), (float) (p[2] + emuY * p[0])};
    }

    /** A finger down and up (50 ms) on the view at a slide point (EMU). */
    static void tap(PresentationView view, double emuX, double emuY) {
        float[] at = viewPoint(view, emuX, emuY);
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // Both events keep the same down time, and the up is stamped 50 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    /** Opened, or a dialog other than the load prompt shows. */
    static boolean settled(PresentationController pc) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // && binds tighter than ||, so either the open timestamp is set, or a showing dialog has a
        // message that does not start with "Opening", which means an error or a prompt replaced
        // the loading message.
        return pc.slideState.getOpenTimestamp() != null
                || dialog != null && dialog.isShowing() && !String.valueOf(shadowOf(dialog).getMessage()).startsWith("Opening");
    }

    private Presentation openFile(File file) throws Exception {
        return open(new Intent(app, StartPresentationActivity.class).putExtra("FILEPATH", file.getPath()));
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was shown. Otherwise the message as a string, so it compares with
        // resource strings.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void opensThePresentationAndDrawsItsSlides() throws Exception {
        Presentation activity = openFile(deck);
        PresentationSession session = activity.getController().getSlideHost();
        PresentationDocument doc = session.getSlideList().getDocument();
        // The sample deck has three slides, each with a preview entry.
        assertEquals(3, doc.getSlideCount());
        assertEquals(3, session.getPreviewList().getCount());
        GroupShape box = doc.getSlide(0).getShapes().get(1);
        assertEquals("Hello box", box.getTextBody().getText());
        assertEquals(0xFFFFF2CC, (int) box.fillColor);
        TableGrid table = (TableGrid) doc.getSlide(1).getShapes().get(1);
        TableCell cell = (TableCell) table.getChildren().get(1).getChildren().get(1);
        assertEquals("42", cell.getTextBody().getText());
        assertEquals(1, cell.getColumnIndex());
        // The cell in row 1, column 1 reports column index 1 and starts at x 4000000 EMU.
        assertEquals(4000000, cell.x);
        assertNotNull(((PictureShape) doc.getSlide(1).getShapes().get(2)).getBitmap());
        assertEquals(Mode.EDIT, session.getModeManager().getMode());
        assertEquals("deck.pptx", activity.getController().getRoot().title.getText().toString());
        // The text box's fill shows in the slide view.
        PresentationView view = session.getView();
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the laid-out view into a bitmap, then maps EMU (600000, 2500000) through placement
        // to the pixel that must show the text box's fill.
        view.draw(new Canvas(shot));
        float[] p = view.placement();
        int x = Math.round(p[1] + 600000 * p[0]);
        int y = Math.round(p[2] + 2500000 * p[0]);
        assertEquals(0xFFFFF2CC, shot.getPixel(x, y));
    }

    @Test
    public void aPresentationOpenedFromTheLauncherAndClosedLeavesNoTab() throws Exception {
        // The launcher entry with a file URI must forward to the presentation start activity,
        // given 500 ms to do so.
        Intent start = PreStartActivityTest.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(deck)), 500);
        assertEquals(StartPresentationActivity.class.getName(), start.getComponent().getClassName());
        Robolectric.buildActivity(StartPresentationActivity.class, start).setup();
        ActivityController<Presentation> screen = Robolectric.buildActivity(Presentation.class, shadowOf(app).getNextStartedActivity()).setup();
        opened.add(screen.get());
        await(() -> settled(screen.get().getController()));
        // While the screen is open, the app records a status for the file.
        assertNotNull(OfficeApp.getInstance().getFileStatus(deck.getPath()));

        screen.get().finish();
        // Finishing and running the lifecycle down to destroy must drop that status. A plain
        // launch afterwards then routes to the document manager, given 2000 ms.
        screen.pause().stop().destroy();
        assertNull(OfficeApp.getInstance().getFileStatus(deck.getPath()));
        assertEquals(StartDocumentManagerActivity.class.getName(), PreStartActivityTest.launch(new Intent(Intent.ACTION_MAIN), 2000).getComponent().getClassName());
    }

    @Test
    public void anEmptyPresentationShowsItsError() throws Exception {
        // A package written with nothing in it.
        File empty = DeckWriter.write(folder.newFile("empty.pptx"));
        openFile(empty);
        assertEquals(app.getString(R.string.ppt_empty), latestMessage());
    }

    @Test
    public void aProtectedPresentationAsksForItsPassword() throws Exception {
        File file = folder.newFile("secret.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The fixed header bytes, 504 zero bytes, then the name EncryptionInfo in UTF-16LE.
            // That is enough for the open to ask for a password.
            out.write(new byte[] {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1});
            out.write(new byte[504]);
            out.write("EncryptionInfo".getBytes(StandardCharsets.UTF_16LE));
        }
        Presentation activity = openFile(file);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.ppt_password_title), String.valueOf(shadowOf(dialog).getTitle()));
        // Asking for a password does not request the load to stop.
        assertFalse(activity.getController().stopRequested.get());
    }

    @Test
    public void aFileThatFailsToLoadShowsOpenFailed() throws Exception {
        File broken = folder.newFile("broken.pptx");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Bytes that are no zip at all.
            out.write("not a zip".getBytes(StandardCharsets.UTF_8));
        }
        openFile(broken);
        assertEquals(app.getString(R.string.ppt_open_failed), latestMessage());
        // An OLE file that is not encrypted (an old binary file) is not read either.
        assertFalse(PresentationReader.isEncrypted(broken.getPath()));
    }

    @Test
    public void aMissingFileShowsOpenFailed() throws Exception {
        // A path in the temporary folder that was never created.
        openFile(new File(folder.getRoot(), "gone.pptx"));
        assertEquals(app.getString(R.string.ppt_open_failed), latestMessage());
    }

    @Test
    public void aNewPresentationHasOneSlideWithItsPlaceholders() throws Exception {
        // NEWDOCUMENT with "pptx" opens a blank presentation instead of a file.
        Presentation activity = open(new Intent(app, StartPresentationActivity.class).putExtra("NEWDOCUMENT", "pptx"));
        PresentationDocument doc = activity.getController().getSlideHost().getSlideList().getDocument();
        assertEquals(1, doc.getSlideCount());
        assertEquals("ctrTitle", doc.getSlide(0).getShapes().get(0).placeholderType);
        assertEquals("subTitle", doc.getSlide(0).getShapes().get(1).placeholderType);
        // The title placeholder's prompt text comes from the app's string resource.
        assertEquals(app.getString(R.string.ppt_placeholder_title), PlaceholderText.forType("ctrTitle"));
    }

    @Test
    public void readOnlyIntentOpensReadOnly() throws Exception {
        Presentation activity = open(new Intent(app, StartPresentationActivity.class).putExtra("FILEPATH", deck.getPath()));
        // Opened normally, the deck is editable. Launching Presentation directly with READONLY
        // then gives read-only mode and a title ending in the read-only string.
        assertEquals(Mode.EDIT, activity.getController().getSlideHost().getModeManager().getMode());
        Intent start = new Intent(app, Presentation.class).putExtra("FILEPATH", deck.getPath()).putExtra("READONLY", true);
        Presentation readOnly = launch(start);
        PresentationController pc = readOnly.getController();
        await(() -> pc.slideState.getOpenTimestamp() != null);
        assertEquals(Mode.READONLY, pc.getSlideHost().getModeManager().getMode());
        assertTrue(pc.slideState.isReadOnly());
        assertTrue(pc.getRoot().title.getText().toString().endsWith(app.getString(R.string.ppt_read_only)));
    }

    @Test
    public void positionIsRestoredAndClamped() throws Exception {
        // For the three-slide deck, a recorded position of 3 opens on index 2, and 9 opens on
        // index 0.
        PageTracker.getInstance().track(deck.getPath(), 3);
        assertEquals(2, openFile(deck).getController().getHost().getCurrentIndex());
        PageTracker.getInstance().track(deck.getPath(), 9);
        assertEquals(0, openFile(deck).getController().getHost().getCurrentIndex());
        // Another file's position is not taken.
        PageTracker.getInstance().track("/other.pptx", 2);
        // A position recorded for another path is ignored, so the deck opens on index 0.
        assertEquals(0, openFile(deck).getController().getHost().getCurrentIndex());
    }

    @Test
    public void playbackResumesFromItsProgress() throws Exception {
        PlaybackInfo playback = OfficeApp.getInstance().getPlaybackInfo();
        // Playback info marked as playing with 70 percent progress makes the open position follow
        // the progress.
        playback.track = "audio";
        playback.progress = 70f;
        playback.playing = true;
        try {
            // round(0.7 * 3) - 1 = 1
            assertEquals(1, openFile(deck).getController().getHost().getCurrentIndex());
        } finally {
            // Clears the track even on failure, so later tests do not resume from playback.
            playback.track = null;
        }
    }

    @Test
    public void slideShowPlaysPageByPageAndComesBack() throws Exception {
        Presentation activity = openFile(deck);
        PresentationController pc = activity.getController();
        pc.getRoot().play.performClick();
        // The play button starts the show asynchronously, so the test waits for the animator.
        await(() -> pc.presenter.animator != null);
        PresentationView view = pc.getSlideHost().getView();
        assertTrue(view.showing);
        // During the show the side list is hidden, and page changes animate over 200 ms.
        assertEquals(android.view.View.GONE, pc.getRoot().sidePanel.list.getVisibility());
        assertEquals(200, pc.presenter.animator.durationMs);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // A tap anywhere in the show advances from index 0 to index 1.
        assertEquals(1, pc.getHost().getCurrentIndex());
        // Back ends the show and reopens the side panel.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(view.showing);
        assertTrue(pc.getRoot().sidePanel.isOpened());
    }

    @Test
    public void sharedPlayServerConnectsAndSyncsPages() throws Exception {
        stubs.ShareLink link = new stubs.ShareLink();
        // A stub connector stands in for the link, so listening and the connection type can be
        // read back.
        ShareManager.getInstance().setConnector(link);
        Intent start = new Intent(app, Presentation.class).putExtra("FILEPATH", deck.getPath())
                .putExtra("SHAREPLAY", "server").putExtra("CONNECTTYPE", "WIFI_DIRECT");
        PresentationController pc = launch(start).getController();
        await(() -> pc.slideState.getOpenTimestamp() != null);
        // A server share-play intent opens in SHAREDPLAY_SERVICE mode. Starting play must make the
        // link listen.
        assertEquals(Mode.SHAREDPLAY_SERVICE, pc.getSlideHost().getModeManager().getMode());
        pc.getRoot().play.performClick();
        await(link::isListening);
        link.close();
        assertEquals(ConnectType.WIFI_DIRECT, link.getType());
        assertEquals(4, ShareManager.getInstance().getWifiDirect(null).getState());
        assertEquals(1, ShareManager.getInstance().getChannel().getStatus());
        // After the link closes, the test expects the WIFI_DIRECT type, a wifi-direct state of 4,
        // a channel status of 1, and a page count equal to the deck's three slides.
        assertEquals(3, ShowController.getInstance().getPageCount());
    }

    @Test
    public void anOfferedPasteLandsOnTheSlide() throws Exception {
        Presentation activity = openFile(deck);
        PresentationController pc = activity.getController();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "Pasted line"));
        activity.findViewById(R.id.ppt_edit_view).requestFocus();
        // Gives the edit view window focus as well as view focus, which the assertion below relies
        // on before the offer is sent.
        activity.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.ppt_edit_view).hasWindowFocus());
        app.sendBroadcast(new Intent(PresentationController.ACTION_CLIP_OFFER));
        ShadowLooper.idleMainLooper();
        java.util.List<GroupShape> shapes = pc.getSlideHost().getSlideList().getDocument().getSlide(0).getShapes();
        // The pasted text becomes the last shape on the first slide and marks the document
        // modified.
        assertEquals("Pasted line", shapes.get(shapes.size() - 1).getTextBody().getText());
        assertTrue(pc.getSlideHost().getSlideList().isModified());
        Intent accepted = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "cn.norvavio.clip.copy.moffice.accepted".equals(i.getAction())).findFirst().orElse(null);
        assertNotNull(accepted);
    }

    @Test
    public void aFontScaleChangeRestartsOnTheSameSlide() throws Exception {
        Presentation activity = openFile(deck);
        PresentationController pc = activity.getController();
        pc.getSlideHost().getView().scrollToPage(2);
        Configuration changed = new Configuration(activity.getResources().getConfiguration());
        changed.fontScale = 1.3f;
        // Changes the font scale in place, then announces the change by broadcast.
        activity.getResources().getConfiguration().setTo(changed);
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // The screen finishes and starts a new Presentation, which must reopen on index 2, the
        // slide shown before.
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(Presentation.class.getName(), again.getComponent().getClassName());
        PresentationController next = launch(again).getController();
        await(() -> next.slideState.getOpenTimestamp() != null);
        assertEquals(2, next.getHost().getCurrentIndex());
    }

    @Test
    public void aSharedPlayClientWithoutALinkReportsOpenFailed() throws Exception {
        ShareManager.getInstance().setConnector(null);
        // A client share-play intent with no connector and no file path.
        Intent start = new Intent(app, Presentation.class).putExtra("SHAREPLAY", "client");
        PresentationController pc = launch(start).getController();
        await(() -> pc.slideState.getOpenTimestamp() != null);
        assertEquals(Mode.SHAREDPLAY_CLIENT, pc.getSlideHost().getModeManager().getMode());
        // The mode is SHAREDPLAY_CLIENT, the channel status is 2, the open-failed dialog shows,
        // and the open timestamp is still set.
        assertEquals(2, ShareManager.getInstance().getChannel().getStatus());
        assertEquals(app.getString(R.string.ppt_open_failed), latestMessage());
    }

    @Test
    public void aResizeLaysTheSidePanelOutAgain() throws Exception {
        PresentationRoot root = openFile(deck).getController().getRoot();
        // Widening the root by 100 px closes the side panel and hides its list at once.
        root.layout(0, 0, root.getWidth() + 100, root.getHeight());
        ShadowLooper.idleMainLooper();
        assertFalse(root.sidePanel.isOpened());
        assertEquals(android.view.View.GONE, root.sidePanel.list.getVisibility());
        // After 200 ms the panel reopens with its list visible, so the relayout is delayed and not
        // immediate.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(root.sidePanel.isOpened());
        assertEquals(android.view.View.VISIBLE, root.sidePanel.list.getVisibility());
    }
}
