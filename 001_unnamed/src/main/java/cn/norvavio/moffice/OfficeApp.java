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

    /** The screen's density, for sizes given in dp. */
    public static float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
}
