package cn.norvavio.moffice;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.AppState;
import unnamed.ClosableDialog;
import unnamed.LaunchHelper;
import unnamed.LastPathRecorder;
import unnamed.TabRecord;
import unnamed.UpdateSettings;

/** The application: its folders, settings and the documents open in it. */
public class OfficeApp extends Application {
    private static final long CHECK_INTERVAL = 24 * 60 * 60 * 1000L;
    private static OfficeApp instance;
    public String cachePath;
    public String tempPath;
    public String dataPath;
    private UpdateSettings settings;
    private final List<TabRecord> tabRecords = new ArrayList<>();
    private boolean confirmed;

    public static OfficeApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cachePath = getCacheDir().getPath() + "/";
        tempPath = cachePath + "temp/";
        dataPath = getFilesDir().getPath() + "/";
        settings = new UpdateSettings(this);
        initDocumentDirs();
    }

    /** Makes the program's folders before the first screen needs them. */
    public static void preload() {
        new File(instance.tempPath).mkdirs();
        new File(instance.dataPath).mkdirs();
    }

    public static boolean hasMultidexError() {
        return false;
    }

    public String getChannel() {
        return AppConfig.imageChannel;
    }

    public String getPackageChannel() {
        return AppConfig.imageChannel;
    }

    public static String getTempDirectory() {
        return instance.tempPath;
    }

    public String getDataPath() {
        return dataPath;
    }

    public UpdateSettings getSettings() {
        return settings;
    }

    public String getPendingOpenPath(Activity activity) {
        return LaunchHelper.getPath(activity.getIntent());
    }

    /** The document that was open last, or null when none is. */
    public TabRecord getLastTabRecord() {
        return tabRecords.isEmpty() ? null : tabRecords.get(tabRecords.size() - 1);
    }

    public void trackEvent(String event) {
        Log.i("OfficeApp", "event " + event);
    }

    public TabRecord.DocType getDocType(String path) {
        String name = path == null ? "" : path.toLowerCase(Locale.ROOT);
        if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            return TabRecord.DocType.ET;
        }
        if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
            return TabRecord.DocType.PPT;
        }
        if (name.endsWith(".pdf")) {
            return TabRecord.DocType.PDF;
        }
        if (name.endsWith(".doc") || name.endsWith(".docx") || name.endsWith(".txt")) {
            return TabRecord.DocType.WRITER;
        }
        return null;
    }

    /** The program opens spreadsheets and presentations. */
    public boolean isSupportedFile(String path) {
        TabRecord.DocType type = getDocType(path);
        return type == TabRecord.DocType.ET || type == TabRecord.DocType.PPT;
    }

    /** An online check is due when a check URL is set and a day has passed since the last one. */
    public boolean shouldCheckOnline() {
        return AppConfig.checkUrl.length() > 0
                && System.currentTimeMillis() - settings.getLastCheckTime() > CHECK_INTERVAL;
    }

    public boolean shouldShowStartDialog(Activity activity) {
        return AppState.getInstance().isPrivacyDialogEnabled() && !confirmed;
    }

    /** The privacy notice; closing it with "OK" confirms it. */
    public ClosableDialog getStartDialog(Activity activity) {
        ClosableDialog dialog = new ClosableDialog(activity);
        dialog.setMessage(getText(R.string.public_privacy_notice));
        dialog.setButton(ClosableDialog.BUTTON_POSITIVE, getText(android.R.string.ok), (d, which) -> confirmed = true);
        dialog.setButton(ClosableDialog.BUTTON_NEGATIVE, getText(android.R.string.cancel), (d, which) -> { });
        return dialog;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public boolean isAllowed() {
        return !AppState.getInstance().isPrivacyDialogEnabled();
    }

    public void recordOpenPath(String path) {
        LastPathRecorder.record(path);
    }

    public static float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;

    public interface FlushListener {
        void onFlush();
    }

    public interface AppEventListener {
        void onAppEvent();
    }

    private final java.util.Set<FlushListener> flushListeners = new java.util.concurrent.CopyOnWriteArraySet<>();
    private final java.util.Set<AppEventListener> appEventListeners = new java.util.concurrent.CopyOnWriteArraySet<>();
    private TabRecord currentTabRecord;

    public void addFlushListener(FlushListener listener) {
        flushListeners.add(listener);
    }

    public void removeFlushListener(FlushListener listener) {
        flushListeners.remove(listener);
    }

    public void addAppEventListener(AppEventListener listener) {
        appEventListeners.add(listener);
    }

    public void removeAppEventListener(AppEventListener listener) {
        appEventListeners.remove(listener);
    }

    /** The system asks the app to trim: pending work is flushed. */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (FlushListener listener : flushListeners) {
            listener.onFlush();
        }
    }

    public static String getFileName(String path) {
        return unnamed.PathUtil.getFileName(path);
    }

    /** The document in the tab the user is on, or null. */
    public TabRecord getCurrentTabRecord() {
        return currentTabRecord;
    }

    public void setCurrentTabRecord(TabRecord record) {
        currentTabRecord = record;
    }

    private final unnamed.PlaybackInfo playbackInfo = new unnamed.PlaybackInfo();

    /** Opening a document waits until the privacy notice is accepted, where the edition asks for it. */
    public static boolean isOpenBlocked(Activity activity) {
        return !instance.isAllowed() && !instance.isConfirmed();
    }

    /** The part of the display an activity shows in: its root's rect once laid out, else the whole display. */
    public static android.graphics.Rect getDisplayRect(Activity activity, android.graphics.Rect rootRect) {
        if (rootRect != null && !rootRect.isEmpty()) {
            return new android.graphics.Rect(rootRect);
        }
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new android.graphics.Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    public void onEvent(android.content.Context context, String eventId) {
        trackEvent(eventId);
    }

    public unnamed.PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    /** A print service is installed, so pages go to it without a file. */
    public static boolean isExportEnabled(android.content.Context context) {
        return !context.getPackageManager().queryIntentServices(new android.content.Intent(android.printservice.PrintService.SERVICE_INTERFACE), 0).isEmpty();
    }

    public static boolean isSupported(android.content.Context context) {
        return isExportEnabled(context);
    }

    /** A document open here may be exported. */
    public boolean isExportAllowed() {
        return true;
    }

    /** The spreadsheet open now lives in the program's temporary folder. */
    public boolean isTempFile() {
        return unnamed.SpreadsheetConfig.filePath != null && unnamed.SpreadsheetConfig.filePath.startsWith(tempPath);
    }

    public String backupDir;
    public String dataDir;
    private Config config;
    private final java.util.Map<String, unnamed.FileViewState> viewStates = new java.util.HashMap<>();

    /** The program's settings file, as the document manager's dialogs read it. */
    public static final class Config {
        public final Settings settings = new Settings();
    }

    public static final class Settings {
        public android.content.SharedPreferences prefs;
    }

    private void initDocumentDirs() {
        dataDir = dataPath;
        backupDir = dataPath + ".backup/";
        config = new Config();
        config.settings.prefs = getSharedPreferences("settings", MODE_PRIVATE);
        registerActivityLifecycleCallbacks(new DocumentCloser());
    }

    /** A document's screen that finishes closes the document: its tab goes. */
    private final class DocumentCloser implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity activity) {
            String path = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("OpenFile");
            if (path != null && activity.isFinishing()) {
                setFileOpened(path, false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, android.os.Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) {
        }
    }

    public Config getConfig() {
        return config;
    }

    public void logEvent(String event) {
        trackEvent(event);
    }

    /** The document's thumbnail: it is moved, restored and copied with the document. */
    public static String getCompanionPath(String path) {
        return getDocShotPath(path);
    }

    public static String getDocShotPath(String path) {
        return path == null ? null : instance.dataPath + "thumbnails/" + unnamed.PathUtil.toCacheName(path) + ".png";
    }

    /** The copy kept while the document is edited. */
    public static String getBackupPath(String path) {
        return path == null ? null : instance.dataPath + "backup/" + unnamed.PathUtil.toCacheName(path);
    }

    /** The document's recovery file, as the launcher looks for it. */
    public String getTempPath(String path) {
        return path == null ? null : tempPath + "." + unnamed.HashUtil.hash(path) + ".~tmp";
    }

    /** The thumbnail, or a blank placeholder when the document has none. */
    public static unnamed.BitmapHolder getThumbnail(String path) {
        unnamed.BitmapHolder holder = unnamed.GalleryCache.get(path);
        if (holder == null || holder.isRecycled()) {
            android.graphics.Bitmap bitmap = unnamed.BitmapUtil.decodeFile(getDocShotPath(path));
            if (bitmap == null) {
                return new unnamed.BitmapHolder(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888), true);
            }
            holder = new unnamed.BitmapHolder(bitmap, true);
            unnamed.GalleryCache.put(path, holder);
        }
        return holder;
    }

    public boolean isFileSelectorMode() {
        return false;
    }

    public unnamed.FileViewState getViewState(String path) {
        return viewStates.get(path);
    }

    public void saveViewState(String path, int position, float scale, boolean autoScroll) {
        unnamed.FileViewState state = new unnamed.FileViewState();
        state.position = position;
        state.scale = scale;
        state.autoScroll = autoScroll;
        viewStates.put(path, state);
    }

    public List<TabRecord> getTabRecords() {
        return tabRecords;
    }

    private TabRecord findTab(String path) {
        for (TabRecord record : tabRecords) {
            if (record.filePath.equals(path)) {
                return record;
            }
        }
        return null;
    }

    /** The state of the document open in the program, or null when it is not open. */
    public TabRecord.Status getFileStatus(String path) {
        TabRecord record = findTab(path);
        return record == null ? null : record.status;
    }

    /** Opening adds a tab record for the document, closing removes it. */
    public void setFileOpened(String path, boolean opened) {
        TabRecord record = findTab(path);
        if (opened && record == null) {
            record = new TabRecord(path, getDocType(path));
            record.tag = path;
            tabRecords.add(record);
            currentTabRecord = record;
        } else if (!opened && record != null) {
            tabRecords.remove(record);
            if (record == currentTabRecord) {
                currentTabRecord = null;
            }
        }
    }

    /** The copy takes the original's thumbnail and view state. */
    public void onFileCopied(String oldPath, String newPath, boolean keepBackup) {
        if (unnamed.FileUtil.exists(getCompanionPath(oldPath))) {
            unnamed.FileUtil.copyFile(getCompanionPath(oldPath), getCompanionPath(newPath));
        }
        unnamed.FileViewState state = viewStates.get(oldPath);
        if (state != null) {
            saveViewState(newPath, state.position, state.scale, state.autoScroll);
        }
    }

    private final Guide guide = new Guide();

    /** The first-run guide: begun with the start-up tips, ended when no step is pending. */
    public static final class Guide {
        boolean running;

        public void begin() {
            running = true;
        }

        public void end() {
            running = false;
        }
    }

    public Guide getGuide() {
        return guide;
    }

    private boolean tipPending = true;

    public void setTipPending(boolean pending) {
        tipPending = pending;
    }

    /** The flow tip is offered while an activation tip is still pending. */
    public boolean isFlowTipEnabled() {
        return tipPending;
    }

    public boolean isAssistantEnabled() {
        return false;
    }

    /** The user's setting: automatic update prompts off. */
    public boolean isAutoUpdateDisabled() {
        return !config.settings.prefs.getBoolean("auto_update", true);
    }

    public AppState.License getLicense() {
        return AppState.getLicense();
    }

    public boolean hasLicense() {
        return getLicense().getKey() != null;
    }

    /** Locked: the licence ran out and the program only views documents. */
    public boolean isLicenseLocked() {
        return hasLicense() && getLicense().isExpired();
    }

    public int getBuildNumber() {
        return 1;
    }
}
