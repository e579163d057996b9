/*
 * Robolectric tests that drive the document manager and its about screen through first-run tips,
 * the news banner, update checks and privacy notices. Tests that need the network write response
 * files into a temporary folder and serve them with a local file server. They then point static
 * AppConfig URLs at that server, either before or after building the activity. Background work is
 * waited out with settle, which pairs real sleeps with advancing the main looper clock. Dialogs
 * and started activities are then read back through Robolectric shadows, and the after-hook resets
 * AppConfig and stops the server.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.AboutActivity;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import stubs.FileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentManagerServicesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started lazily by serve on the first file and shared by every later file of the same test;
     * stays null in tests that serve nothing.
     */
    private FileServer server;

    /**
     * AppConfig fields are static, so without this reset one test's edition, channel or URL would
     * carry into the next test; the server is stopped only when the test started one.
     */
    @After
    public void restoreSettings() {
        AppConfig.edition = "default";
        AppConfig.imageChannel = "default";
        AppConfig.infoServerUrl = null;
        AppConfig.updateUrl = "";
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Writes the text as UTF-8 under the temporary folder and starts the server on first use only.
     * Because the server is rooted at the folder, a file written or rewritten after the start is
     * also reachable through server.url(name); the up-to-date test relies on this when it replaces
     * version.txt.
     */
    private void serve(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes("UTF-8"));
        if (server == null) {
            server = FileServer.start(folder.getRoot());
        }
    }

    /**
     * Gives background threads real time while the main looper's clock moves forward in 50 ms
     * steps, so callbacks posted with delays up to millis get run; settle(200) makes four rounds
     * of 50 ms sleep and 50 ms looper time, settle(500) makes ten.
     */
    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the text of the dialog's standard android.R.id.message view, which is what the tests
     * compare against expected messages.
     */
    private static String messageOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks the button in that slot, then runs the main looper so follow-ups posted by the click,
     * such as the next dialog or a started activity, are done before the caller checks.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Removes and returns the next queued started intent from the application shadow; a bare call
     * before an action drops earlier intents, so the following call returns the one that action
     * caused.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The document manager, once its automatic update check is over. */
    private static DocumentManager manager() throws InterruptedException {
        // setup runs the activity through create, start and resume; the 200 ms settle afterwards
        // is the wait the comment above counts on.
        DocumentManager dm = Robolectric.buildActivity(DocumentManager.class).setup().get();
        settle(200);
        return dm;
    }

    /**
     * On first run three tips follow each other: the flow tip dialog, the activation dialog, then
     * a popup anchored to the history list. Accepting the activation tip clears the first-run
     * flag, so a second manager adds no dialog and the latest dialog is still the first manager's
     * last one.
     */
    @Test
    public void firstRunTipsLeadFromTheFlowTipToTheActivationTipToTheHistoryTip() throws Exception {
        DocumentManager dm = manager();
        AlertDialog flow = latestDialog();
        assertEquals(dm.getString(R.string.documentmanager_flow_tip), messageOf(flow));
        press(flow, DialogInterface.BUTTON_POSITIVE);

        AlertDialog activation = latestDialog();
        assertEquals(dm.getString(R.string.documentmanager_tip_activate), messageOf(activation));
        press(activation, DialogInterface.BUTTON_POSITIVE);
        assertTrue(TipController.currentTipDialog.isShowing());
        assertSame(dm.historyFiles.getListView(), ((TipPopup) TipController.currentTipDialog).anchor);
        assertFalse(OfficeApp.getInstance().getSettings().isFirstRun());

        // Clicking the popup's own text view is what dismisses it.
        TipController.currentTipDialog.getContentView().findViewById(R.id.historyfile_tipsTextView).performClick();
        assertFalse(TipController.currentTipDialog.isShowing());

        AlertDialog last = latestDialog();
        manager();
        assertSame(last, latestDialog());
    }

    /**
     * The negative button of the first-run flow tip ends the activity.
     */
    @Test
    public void decliningTheFlowTipFinishes() throws Exception {
        DocumentManager dm = manager();
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dm.isFinishing());
    }

    /**
     * A message with what-code 1 is posted to the tip handler 1000 ms ahead and then cancelled.
     * After 2000 ms of looper time it has still not run: the first-run flag is set and no dialog
     * follows the activation tip.
     */
    @Test
    public void cancelledTipMessagesDoNotShow() throws Exception {
        DocumentManager dm = manager();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog activation = latestDialog();
        dm.tipController.messageHandler.sendEmptyMessageDelayed(1, 1000);
        dm.tipController.cancelTipMessages();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(OfficeApp.getInstance().getSettings().isFirstRun());
        assertSame(activation, latestDialog());
    }

    @Test
    public void theBannerRotatesUnreadNewsAndAReadItemDoesNotComeBack() throws Exception {
        // Blocks end with CRLF and fields inside a block end with a bare newline; each field is
        // key:value, and time is the item's delay in seconds, as getDelaySeconds shows in the
        // parsing test.
        serve("news.txt", "msgid:a\ntime:1\ntitle:First news\nurl:http://news.example/a\r\n"
                + "msgid:b\ntime:1\ntitle:Second news\nurl:http://news.example/b\r\n");
        AppConfig.infoServerUrl = server.url("news.txt");
        DocumentManager dm = manager();
        TextView banner = (TextView) dm.findViewById(R.id.documents_history_banner);
        // After the fetch the banner is visible with the first item, and one second of looper
        // time, the delay given by time:1, moves it on to the second.
        settle(500);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("First news", banner.getText().toString());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("Second news", banner.getText().toString());

        // Drops earlier intents so the next read returns the one started by the banner click,
        // which opens the item on show, b.
        nextStarted();
        banner.performClick();
        assertEquals("http://news.example/b", nextStarted().getData().toString());
        // Once b is read it leaves the rotation, so after three more seconds only a is shown.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals("First news", banner.getText().toString());

        // A fresh fetcher parsing the same response keeps only the unread a, so the read mark on b
        // is stored outside the fetcher that recorded it.
        InfoFetcher again = new InfoFetcher(dm);
        again.manager.parseResponse(new String(Files.readAllBytes(new File(folder.getRoot(), "news.txt").toPath()), "UTF-8"));
        assertEquals(1, again.getUnreadItemsCount());
        assertEquals("a", again.manager.mUnreadItems.get(0).getMessageId());
    }

    /**
     * Of the four CRLF blocks, only ids 1 and 3 become items: the block with time 0 and the block
     * without a msgid add nothing. The title "One " is trimmed and the time 2.5 is kept as a
     * fractional delay. The last block carries a second msgid 4 after id 3, and only 3 is taken
     * from it.
     */
    @Test
    public void bannerParsingTakesGoodBlocksAndStopsAtBrokenOnes() {
        InfoBannerManager manager = new InfoBannerManager(RuntimeEnvironment.getApplication(), null);
        manager.parseResponse("msgid:1\ntime:2.5\ntitle:One \nurl:http://a\r\n"
                + "msgid:2\ntime:0\ntitle:Zero time\nurl:http://b\r\n"
                + "title:No id\r\n"
                + "msgid:3\ntime:2\ntitle:Three\nurl:http://c\nmsgid:4\ntime:2");
        assertEquals(2, manager.mUnreadItems.size());
        assertEquals("One", manager.mUnreadItems.get(0).getTitle());
        assertEquals(2.5f, manager.mUnreadItems.get(0).getDelaySeconds(), 0f);
        assertEquals("3", manager.mUnreadItems.get(1).getMessageId());

        // An empty response leaves the earlier two items in place, while a response holding only a
        // block separator replaces them with an empty list.
        manager.parseResponse("");
        assertEquals(2, manager.mUnreadItems.size());
        manager.parseResponse("\r\n");
        assertEquals(0, manager.mUnreadItems.size());
    }

    /**
     * Update descriptions are "key: value" lines. The url is relative and is fetched from the same
     * server as the version file, and each change line becomes one line of the prompt's what's-new
     * list.
     */
    private static final String VERSION = "version: 9.0\nurl: update-9.0.apk\nchange: Faster\nchange: Smaller\n";

    /**
     * The manual check from the menu shows a prompt built from VERSION. Accepting downloads
     * update-9.0.apk into the update folder under the app data path and leaves the stored check
     * time at 0. A second check then finds the finished file and offers to install it. Accepting
     * starts an install intent with the package-archive MIME type that points at that file.
     */
    @Test
    public void aManualCheckShowsTheNewVersionAndUpdateNowDownloadsIt() throws Exception {
        serve("version.txt", VERSION);
        serve("update-9.0.apk", "package bytes");
        DocumentManager dm = manager();
        AppConfig.updateUrl = server.url("version.txt");
        shadowOf(dm).clickMenuItem(R.string.documentmanager_check_update);
        settle(500);
        AlertDialog prompt = latestDialog();
        assertEquals("Version 9.0 is available.\nWhat's new:\nFaster\nSmaller", messageOf(prompt));
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        settle(500);
        File apk = new File(OfficeApp.getInstance().getDataPath(), "update/update-9.0.apk");
        assertEquals("package bytes", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertEquals(0, OfficeApp.getInstance().getSettings().getUpdateCheckTime());

        dm.updateNotifier.checkUpdate(true, false);
        settle(500);
        AlertDialog downloaded = latestDialog();
        assertEquals("Version 9.0 has been downloaded. Install it now?", messageOf(downloaded));
        nextStarted();
        press(downloaded, DialogInterface.BUTTON_POSITIVE);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    /**
     * Choosing later on the prompt stores the current time as the last update check, so the stored
     * value is at least the time read just before the press.
     */
    @Test
    public void laterStoresTheCheckTime() throws Exception {
        serve("version.txt", VERSION);
        DocumentManager dm = manager();
        AppConfig.updateUrl = server.url("version.txt");
        dm.updateNotifier.checkUpdate(true, false);
        settle(500);
        long before = System.currentTimeMillis();
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(OfficeApp.getInstance().getSettings().getUpdateCheckTime() >= before);
    }

    /**
     * The part file already holds "package", the first 7 of the 13 bytes served. With it in place,
     * the check ends with result code 3 and a complete apk holding all 13 bytes, without any
     * prompt being pressed.
     */
    @Test
    public void aBrokenOffDownloadIsResumed() throws Exception {
        serve("version.txt", VERSION);
        serve("update-9.0.apk", "package bytes");
        DocumentManager dm = manager();
        AppConfig.updateUrl = server.url("version.txt");
        File part = new File(OfficeApp.getInstance().getDataPath(), "update/update-9.0.part");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), "package".getBytes("UTF-8"));
        dm.updateNotifier.checkUpdate(true, false);
        settle(800);
        assertEquals(3, dm.updateNotifier.mResultCode);
        File apk = new File(OfficeApp.getInstance().getDataPath(), "update/update-9.0.apk");
        assertEquals("package bytes", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    /**
     * A manual check against version 1.0.0 toasts that it is the newest, and a manual check
     * against a missing file toasts the network error. With auto_update off in the preferences, an
     * automatic check that finds a newer version ends with result code 1 and shows nothing, so the
     * latest dialog is still the one from startup.
     */
    @Test
    public void manualChecksSayUpToDateOrNetworkErrorAndAutomaticOnesStaySilentWhenDisabled() throws Exception {
        serve("version.txt", "version: 1.0.0\n");
        DocumentManager dm = manager();
        AlertDialog before = latestDialog();
        AppConfig.updateUrl = server.url("version.txt");
        dm.updateNotifier.checkUpdate(true, false);
        settle(500);
        assertEquals("Version 1.0.0 is the newest version.", ShadowToast.getTextOfLatestToast());

        AppConfig.updateUrl = server.url("missing.txt");
        dm.updateNotifier.checkUpdate(true, false);
        settle(500);
        assertEquals(dm.getString(R.string.documentmanager_auto_update_netError), ShadowToast.getTextOfLatestToast());

        serve("version.txt", VERSION);
        AppConfig.updateUrl = server.url("version.txt");
        OfficeApp.getInstance().getConfig().settings.prefs.edit().putBoolean("auto_update", false).commit();
        dm.updateNotifier.checkUpdate(false, false);
        settle(500);
        assertEquals(1, dm.updateNotifier.mResultCode);
        assertSame(before, latestDialog());
    }

    /**
     * The update URL is set before the manager is built, so the check the manager runs on start
     * already finds version 9.0 and prompts.
     */
    @Test
    public void anAutomaticCheckAtStartPromptsForANewVersion() throws Exception {
        serve("version.txt", VERSION);
        AppConfig.updateUrl = server.url("version.txt");
        manager();
        settle(500);
        assertTrue(messageOf(latestDialog()).startsWith("Version 9.0 is available."));
    }

    /**
     * In the default edition the about screen shows the version string and the unlicensed state,
     * and hides the about_cdkey and about_privacy views. Its usage statistics row opens a dialog
     * with both document counts at 0.
     */
    @Test
    public void aboutShowsVersionAndTheUnlicensedState() throws Exception {
        DocumentManager dm = manager();
        nextStarted();
        shadowOf(dm).clickMenuItem(R.string.documentmanager_about);
        Intent about = nextStarted();
        // The activity is built from the intent the menu item started rather than from a blank
        // one.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("1.0.0.100-1", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.about_version_name).getVisibility());
        assertEquals(activity.getString(R.string.documentmanager_license_none),
                ((TextView) activity.findViewById(R.id.about_license_state)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.about_cdkey).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.about_privacy).getVisibility());

        activity.findViewById(R.id.about_usage_statistics).performClick();
        assertEquals("Recent documents: 0\nOpen documents: 0", messageOf(latestDialog()));
    }

    /**
     * With edition "jp" the activation statistics row is hidden and the privacy row is shown.
     * Clicking that row first asks in a dialog, and the positive button then starts the
     * ACTION_VIEW intent for the policy link.
     */
    @Test
    public void theJapaneseEditionsPrivacyLinksAskBeforeOpeningTheLink() {
        AppConfig.edition = "jp";
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.about_activation_statistics).getVisibility());
        TextView privacy = (TextView) activity.findViewById(R.id.about_privacy);
        assertEquals(View.VISIBLE, privacy.getVisibility());
        assertEquals("Privacy policy", privacy.getText().toString());

        privacy.performClick();
        // Drops any intent queued before the confirmation so the next read is the one started by
        // the positive button.
        nextStarted();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.northwind.example/office/android/privacy.html", view.getData().toString());
    }

    /**
     * For image channel "c8.6t", showPolicyDialog with argument 2 opens a PlainDialog whose
     * jp_filter_html view shows the link, and clicking its jp_filter_back view dismisses the
     * dialog.
     */
    @Test
    public void theC86tChannelGetsTheFullScreenNoticeWithItsLink() {
        AppConfig.imageChannel = "c8.6t";
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        new PrivacyPolicyDialog().showPolicyDialog(activity, 2);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof AlertDialogBuilder.PlainDialog);
        assertEquals("http://mo.southwind.example/thirdpt/",
                ((TextView) notice.findViewById(R.id.jp_filter_html)).getText().toString());
        notice.findViewById(R.id.jp_filter_back).performClick();
        assertFalse(notice.isShowing());
    }
}
