/*
 * Tests the roaming feature end to end under Robolectric, against a local CloudServer stub,
 * through the WPSQingService binder, its broadcasts and the activities it starts. setUp points
 * RoamingConfig at a freshly started stub and clears RoamingHolder, DocRecordStore and
 * RoamingManager before the service is hosted and bound. tearDown clears them again, so no
 * sign-in, record or scheduled work carries over between tests. Most tests begin with
 * signInWithDocument, which leaves "alice" signed in with one uploaded document at version 1. They
 * then change the local file or the cloud copy and check cloud content, toasts, started activities
 * or records. Timed behaviour is checked by advancing the main looper while sleeping briefly so
 * background threads can run.
 */
package cn.norvavio.moffice.documentmanager.roaming;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.qing.update.UpdateActivity;
import cn.norvavio.moffice.documentmanager.PreStartActivity;
import cn.norvavio.moffice.documentmanager.roaming.service.WPSQingService;
import cn.norvavio.moffice.documentmanager.roaming.service.bc.WPSQingServiceBroadcastReceiver;
import cn.norvavio.moffice.startactivity.spreadsheet.StartSpreadsheetActivity;
import stubs.CloudServer;
import stubs.ServiceHost;
import unnamed.DocRecordStore;
import unnamed.FileKeyUtil;
import unnamed.RoamingConfig;
import unnamed.RoamingHolder;
import unnamed.RoamingManager;
import unnamed.RoamingService;
import unnamed.RoamingServiceStub;
import unnamed.StatusCallbackAdapter;
import unnamed.TabRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoamingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reassigned in binderCallsWorkAgainstTheCloud when a new stub is started, which is why the
     * config URLs are set again there.
     */
    private CloudServer cloud;
    private WPSQingService service;
    /**
     * The tests read callback results right after each call on this returns, so they rely on these
     * calls answering before they return.
     */
    private RoamingServiceStub binder;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own stub, and the config's host and login URLs point at it before the
        // service is hosted.
        cloud = CloudServer.start();
        RoamingConfig.cloudHostA = cloud.url();
        RoamingConfig.qingLoginUrl = cloud.loginUrl();
        // Cleared before the service is hosted and bound, so the binding starts with no sign-in or
        // document records from an earlier test.
        RoamingHolder.instance = null;
        DocRecordStore.instance = null;
        RoamingManager.dispose();
        service = ServiceHost.host(WPSQingService.class);
        binder = RoamingServiceStub.Stub.asInterface(service.onBind(new Intent(app, WPSQingService.class)));
    }

    @After
    public void tearDown() {
        cloud.stop();
        RoamingManager.dispose();
        RoamingHolder.instance = null;
        DocRecordStore.instance = null;
    }

    /** Runs the main looper (and with it the clock) until the condition holds or 10 s have passed. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each pass. Each pass sleeps 20 ms of real time for
        // background threads, then advances the main looper by 100 ms so delayed tasks and posted
        // callbacks run. It returns false rather than throwing, so callers wrap it in assertTrue.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return false;
    }

    /** Lets 4 s of the program's time pass, for what must not happen. */
    private static void settle() throws InterruptedException {
        // Unlike waitFor, this never exits early: 40 passes of 100 ms advance the looper by the
        // whole 4 s, so a check after it sees anything scheduled within that window.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Signs in, waits for the app's binding and makes a cloud document from a local file with its record. */
    private String signInWithDocument(File file, String content) throws Exception {
        // The local content is written first so that the upload takes it as the document's first
        // cloud version.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // Roaming is enabled only after the service reacts to the sign-in, so the upload waits for
        // that.
        assertTrue(RoamingService.login("alice"));
        assertTrue(waitFor(RoamingManager::isRoamingEnabled));
        // A one-element array lets the anonymous callback hand back the id. It is read right after
        // startUpload returns, so the helper needs the callback to have run by then.
        final String[] id = new String[1];
        binder.startUpload("", file.getPath(), null, new StatusCallbackAdapter() {
            @Override
            public void onStatus(Bundle data) {
                // key_result holds a JSON object whose "id" field is the new cloud document's id.
                id[0] = com.google.gson.JsonParser.parseString(data.getString("key_result")).getAsJsonObject().get("id").getAsString();
            }
        });
        // Links the local path to the cloud id; later tests resolve the id from the path through
        // DocRecordStore.findRecordId.
        binder.addRecord(id[0], 0, file.getPath(), id[0], null, null);
        return id[0];
    }

    /** Uploads content as the account's other device would. */
    private void uploadFromOtherDevice(String id, String content) throws Exception {
        // The token comes from a fresh login of the same account, so the stub sees a second
        // session rather than the app's own.
        HttpURLConnection conn = (HttpURLConnection) new URL(cloud.url() + "/upload?id=" + id).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("X-Token", cloud.login("alice"));
        try (OutputStream out = conn.getOutputStream()) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
    }

    /**
     * Index 0 of the stub's document pair is the content and index 1 is the version number.
     */
    private Object cloudContent(String id) {
        return cloud.document("alice", id)[0];
    }

    private Object cloudVersion(String id) {
        return cloud.document("alice", id)[1];
    }

    /**
     * Consumes the next queued started activity, so each call sees a later launch; it returns null
     * when none is queued.
     */
    private String startedScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signInThenSettings() throws Exception {
        // With no sign-in, start launches the login screen.
        assertFalse(RoamingManager.isRoamingLogin());
        RoamingManager.start();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(RoamingLoginActivity.class.getName(), login.getComponent().getClassName());

        RoamingLoginActivity activity = Robolectric.buildActivity(RoamingLoginActivity.class, login).setup().get();
        // The login form is the content view's first child: child 0 is the name field and child 1
        // is the sign-in button.
        LinearLayout form = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("alice");
        ((Button) form.getChildAt(1)).performClick();
        // Sign-in completes asynchronously, so the test waits for the activity to finish itself.
        assertTrue(waitFor(() -> activity.isFinishing()));
        assertTrue(RoamingManager.isRoamingLogin());
        assertEquals("alice", binder.getUserName());
        // A successful login then launches the settings screen.
        assertEquals(RoamingSettingActivity.class.getName(), startedScreen());
        assertTrue(waitFor(RoamingManager::isRoamingEnabled));
        // A file that was never uploaded or recorded is not a roaming file, even when signed in.
        assertFalse(RoamingManager.isRoamingFile(folder.newFile("plain.xlsx").getPath()));
    }

    @Test
    public void launcherOpensCloudDocument() throws Exception {
        File book = folder.newFile("book.xlsx");
        signInWithDocument(book, "cloud");
        // Makes the local copy differ from the cloud's, so opening it must fetch.
        Files.write(book.toPath(), "stale".getBytes(StandardCharsets.UTF_8));
        assertTrue(RoamingManager.isAvailableFor(app, book.getPath()));

        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(book)).setClass(app, PreStartActivity.class);
        // The spreadsheet screen is expected only after the cloud copy has replaced the local
        // file, which the last assertion checks.
        Robolectric.buildActivity(PreStartActivity.class, open).setup();
        final Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(StartSpreadsheetActivity.class.getName(), next[0].getComponent().getClassName());
        // OpenFile carries the same local path, which now holds the cloud content.
        assertEquals(book.getPath(), next[0].getStringExtra("OpenFile"));
        assertEquals("cloud", new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failedFetchShowsFileNotExist() throws Exception {
        File book = folder.newFile("book.xlsx");
        signInWithDocument(book, "cloud");
        // Stopping the stub makes the fetch on open fail.
        cloud.stop();

        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(book)).setClass(app, PreStartActivity.class);
        Robolectric.buildActivity(PreStartActivity.class, open).setup();
        String text = app.getString(R.string.documentmanager_fileNotExist);
        // The failed fetch is reported as a missing file, and no editor is started.
        assertTrue(waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void saveUploadsThreeSecondsLater() throws Exception {
        File book = folder.newFile("book.xlsx");
        String id = signInWithDocument(book, "v1");
        Files.write(book.toPath(), "v2".getBytes(StandardCharsets.UTF_8));
        RoamingManager.sendSaveBroadcast(app, book.getPath());
        // 2900 ms of looper time is just short of the three-second delay, and the 200 ms real
        // sleep gives any upload that had started time to reach the stub; the cloud must still
        // hold v1.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        assertEquals("v1", cloudContent(id));
        // waitFor's further 100 ms steps cross the 3 s mark, and the upload of v2 follows.
        assertTrue(waitFor(() -> "v2".equals(cloudContent(id))));
    }

    @Test
    public void oversizedRoamingFileGetsSizeLimitToast() throws Exception {
        File book = folder.newFile("book.xlsx");
        String id = signInWithDocument(book, "v1");
        try (RandomAccessFile big = new RandomAccessFile(book, "rw")) {
            // One byte past the cache limit is enough to trigger the size-limit toast.
            big.setLength(RoamingConfig.defaultCacheLimit + 1);
        }
        RoamingManager.sendSaveBroadcast(app, book.getPath());
        // The expected text is formatted with "100 MB" as its argument, so the toast must use
        // exactly that form.
        String text = app.getString(R.string.documentmanager_qing_upload_file_size_limit, "100 MB");
        assertTrue(waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
        // Advancing past the three-second save delay shows that no upload went out anyway: the
        // version stays 1.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertEquals(1, cloudVersion(id));
    }

    @Test
    public void refusedOrFailedUploadGetsToastOthersAreSilent() throws Exception {
        File book = folder.newFile("book.xlsx");
        String id = signInWithDocument(book, "v1");
        String failed = app.getString(R.string.documentmanager_qing_roamingdoc_upload_failed);
        // another device holds the lock: the cloud refuses (-17)
        assertTrue(cloud.lock(cloud.login("alice"), id, true));
        RoamingManager.sendSaveBroadcast(app, book.getPath());
        assertTrue(waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        // The refused upload leaves the cloud at version 1.
        assertEquals(1, cloudVersion(id));

        // signed out in the meantime (-1): no toast
        int toasts = ShadowToast.shownToastCount();
        // The token is cleared after the broadcast but before the delayed upload runs, so the
        // upload itself finds the account signed out.
        RoamingManager.sendSaveBroadcast(app, book.getPath());
        RoamingHolder.get().token = null;
        settle();
        // settle advances past the upload delay, and no toast has been added.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void closeUploadsOnlyChangedContent() throws Exception {
        File book = folder.newFile("book.xlsx");
        String id = signInWithDocument(book, "v1");
        // Makes the book the current tab; whether it is current decides later whether its record
        // keeps its path.
        OfficeApp.getInstance().setCurrentTabRecord(new TabRecord(book.getPath(), TabRecord.DocType.ET));
        // Closing with content unchanged since the upload sends nothing, so the version stays 1.
        RoamingManager.sendCloseBroadcast(app, book.getPath());
        settle();
        assertEquals(1, cloudVersion(id));

        Files.write(book.toPath(), "v2".getBytes(StandardCharsets.UTF_8));
        RoamingManager.sendCloseBroadcast(app, book.getPath());
        assertTrue(waitFor(() -> "v2".equals(cloudContent(id))));
        // the upload ends (its key stored, then its state 4) after the cloud holds the content
        assertTrue(waitFor(() -> FileKeyUtil.getKey(book.getPath()).equals(DocRecordStore.getInstance().getRecordById(id).contentKey)));
        // Gives the final state change time to land before the record is looked up by path.
        Thread.sleep(200);
        // still the current tab: the record keeps its path
        assertEquals(id, DocRecordStore.getInstance().findRecordId(book.getPath()));

        // closed while another tab is current: upload finished (state 4) keeps only the id
        OfficeApp.getInstance().setCurrentTabRecord(null);
        Files.write(book.toPath(), "v3".getBytes(StandardCharsets.UTF_8));
        RoamingManager.sendCloseBroadcast(app, book.getPath());
        assertTrue(waitFor(() -> "v3".equals(cloudContent(id))));
        // With no current tab, the finished upload drops the path from the record: the lookup by
        // path yields null, while the lookup by id still finds the record with a null path.
        assertTrue(waitFor(() -> DocRecordStore.getInstance().getRecord(book.getPath()) == null));
        assertNull(DocRecordStore.getInstance().getRecordById(id).path);
    }

    @Test
    public void openFetchesNewerCloudCopyElseOffersUpload() throws Exception {
        File book = folder.newFile("book.xlsx");
        String id = signInWithDocument(book, "v1");
        // The current tab is needed for the upload offer checked later in this test.
        OfficeApp.getInstance().setCurrentTabRecord(new TabRecord(book.getPath(), TabRecord.DocType.ET));

        // Makes the cloud copy newer than the local file.
        uploadFromOtherDevice(id, "other");
        RoamingManager.sendOpenBroadcast(app, book.getPath());
        // The lambda turns read errors into false, so waitFor simply keeps polling.
        assertTrue(waitFor(() -> {
            try {
                return "other".equals(new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                return false;
            }
        }));
        // A fetch replaces the file and launches no offer screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // same as the cloud, signed in, uploadable and editable, still the current tab
        RoamingManager.sendOpenBroadcast(app, book.getPath());
        final Intent[] next = new Intent[1];
        // The offer is UpdateActivity with flag 1 and the cloud id under the fileId extra;
        // updateActivityUploadsTheDocument builds the same intent by hand.
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(UpdateActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, next[0].getIntExtra("flag", 0));
        assertEquals(id, next[0].getStringExtra("cn.norvavio.moffice.qing.roamingdoc.key.fileId"));

        // the account is over its quota: not uploadable, no offer
        cloud.setQuota("alice", 0);
        RoamingManager.sendOpenBroadcast(app, book.getPath());
        // settle lets the quota check run its course; nothing has been queued to start.
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // editable is asked directly when signed out, and the cloud refuses it: no offer
        cloud.setQuota("alice", 1L << 30);
        // Sent directly with app.sendBroadcast instead of through sendOpenBroadcast, with the path
        // under FILEPATH.
        Intent intent = new Intent("cn.norvavio.moffice.qing.roamingdoc.file.open").putExtra("FILEPATH", book.getPath());
        RoamingHolder.get().token = null;
        app.sendBroadcast(intent);
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateActivityUploadsTheDocument() throws Exception {
        File book = folder.newFile("book.xlsx");
        String id = signInWithDocument(book, "v1");
        // The local content differs from the cloud's v1, so a successful upload is visible.
        Files.write(book.toPath(), "local".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(app, UpdateActivity.class).putExtra("flag", 1).putExtra("FILEPATH", book.getPath())
                .putExtra("cn.norvavio.moffice.qing.roamingdoc.key.fileId", id);
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        // Runs posted work so the view tree is in place before it is read.
        ShadowLooper.idleMainLooper();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 of the activity's root layout is the control that starts the upload.
        layout.getChildAt(1).performClick();
        assertTrue(waitFor(() -> "local".equals(cloudContent(id))));
        // The activity finishes itself once the upload is done.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceLifecycle() throws Exception {
        // Hosting the service has registered its broadcast receiver with the application.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof WPSQingServiceBroadcastReceiver));
        // START_STICKY asks Android to recreate the service after the system kills it.
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));

        File book = folder.newFile("book.xlsx");
        String id = signInWithDocument(book, "v1");
        // With auto sync off, uploadDocument only queues the upload: one pending entry, and the
        // cloud still at version 1.
        binder.disableAutoSync();
        Files.write(book.toPath(), "v2".getBytes(StandardCharsets.UTF_8));
        binder.uploadDocument(id, book.getPath(), "book.xlsx", false, null);
        assertEquals(1, binder.getStatus().getInt("pending"));
        assertEquals(1, cloudVersion(id));
        // Trimming memory as the UI hides flushes the queue. The content is checked at once
        // without waiting, so the flush completes within this call.
        OfficeApp.getInstance().onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals("v2", cloudContent(id));

        // onDestroy unregisters the receiver and clears both singletons.
        service.onDestroy();
        assertFalse(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof WPSQingServiceBroadcastReceiver));
        assertNull(RoamingHolder.instance);
        assertNull(DocRecordStore.instance);
    }

    @Test
    public void binderCallsWorkAgainstTheCloud() throws Exception {
        File book = folder.newFile("book.xlsx");
        String id = signInWithDocument(book, "v1");
        final String[] result = new String[1];
        // Keeps only the last answer: results as they are, errors as "error " followed by the
        // code.
        StatusCallbackAdapter answer = new StatusCallbackAdapter() {
            @Override
            public void onStatus(Bundle data) {
                result[0] = data.getString("key_result");
            }

            @Override
            public void onError(Bundle data) {
                result[0] = "error " + data.getString("key_result");
            }
        };

        // With no other session holding the lock, the document is editable.
        binder.checkEditable(id, answer);
        assertEquals("true", result[0]);
        String other = cloud.login("alice");
        // A second session of the same account takes the lock.
        assertTrue(cloud.lock(other, id, true));
        binder.checkEditable(id, answer);
        assertEquals("false", result[0]);
        // requestLock fails with -17 while the other session holds the lock.
        binder.requestLock(id, answer);
        assertEquals("error -17", result[0]);
        // Once the lock is released, this binder gets it, after which the other session's attempt
        // to lock returns false.
        assertTrue(cloud.lock(other, id, false));
        binder.requestLock(id, answer);
        assertEquals("true", result[0]);
        assertFalse(cloud.lock(other, id, true));

        // openDocument answers with a JSON-encoded string, the local path of the fetched copy.
        binder.openDocument(id, answer);
        String opened = new com.google.gson.Gson().fromJson(result[0], String.class);
        assertEquals("v1", new String(Files.readAllBytes(new File(opened).toPath()), StandardCharsets.UTF_8));
        // Opening also records that path against the cloud id.
        assertEquals(id, DocRecordStore.getInstance().findRecordId(opened));

        final java.util.List<Integer> states = new java.util.ArrayList<>();
        // Collects every state reported for this id, in the order reported.
        binder.registerListener(id, new unnamed.DocListener() {
            @Override
            public void onStateChanged(String key, int state) {
                states.add(state);
            }

            @Override
            public android.os.IBinder asBinder() {
                return null;
            }
        });
        Files.write(new File(opened).toPath(), "v2".getBytes(StandardCharsets.UTF_8));
        // syncDocument uploads the changed copy before returning and reports uploading and then
        // uploaded.
        binder.syncDocument(id, answer);
        assertEquals("v2", cloudContent(id));
        assertEquals(java.util.Arrays.asList(RoamingService.STATE_UPLOADING, RoamingService.STATE_UPLOADED), states);

        // a sync that may not fail reports a lost server as done
        cloud.stop();
        final boolean[] done = new boolean[1];
        binder.startSync(id, opened, opened, false, new StatusCallbackAdapter() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        // done is read straight after the call, so the callback has run by the time startSync
        // returns.
        assertTrue(done[0]);
        // The new stub has its own URL, so the config is pointed at it and alice signs in again.
        cloud = CloudServer.start();
        RoamingConfig.cloudHostA = cloud.url();
        RoamingConfig.qingLoginUrl = cloud.loginUrl();
        assertTrue(RoamingService.login("alice"));
        binder.startUpload(id, opened, null, null);

        // setEnabled(false) turns roaming off as RoamingManager sees it.
        binder.setEnabled(false);
        assertFalse(RoamingManager.isRoamingEnabled());
        // After deletion the stub has no entry for the id, and queryStatus on it reports error -2.
        binder.deleteDocument(id, answer);
        assertNull(cloud.document("alice", id));
        binder.queryStatus(id, answer);
        assertEquals("error -2", result[0]);
    }
}
