/*
 * Routes the app's launch to the right screen. onCreate hands the decision to a background task,
 * which picks a path to open: a pending open path, or else the last tab record, unless that record
 * is the document-manager entry or left a recovery file. The task then posts UI work through the
 * shared static handler. With nothing to open, the activity may show a splash image before
 * starting the document manager. Otherwise openDocument builds startIntent, possibly after a start
 * dialog or a roaming fetch, and the posted runnables later add extras to it and start it.
 */
package cn.norvavio.moffice.documentmanager;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.startactivity.StartDocumentManagerActivity;
import cn.norvavio.moffice.startactivity.pdf.StartPDFActivity;
import cn.norvavio.moffice.startactivity.presentation.StartPresentationActivity;
import cn.norvavio.moffice.startactivity.spreadsheet.StartSpreadsheetActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LaunchHelper;
import unnamed.AssetUtil;
import unnamed.Progress;
import unnamed.ProcessUtil;
import unnamed.DialogFactory;
import unnamed.AlertDialogBuilder;
import unnamed.TabRecord;
import unnamed.RoamingManager;
import unnamed.IntentFactory;
import unnamed.AppConfig;
import unnamed.AppState;
import unnamed.AsyncTask;
import unnamed.BackgroundExecutor;
import unnamed.UiExecutor;
import unnamed.SpreadsheetRecovery;
import unnamed.ChannelReporter;
import unnamed.BitmapUtil;
import unnamed.DisplayUtil;
import unnamed.FileUtil;
import unnamed.ToastHelper;
import unnamed.HashUtil;
import unnamed.HttpUtil;
import unnamed.PathUtil;
import unnamed.LastPathRecorder;
import unnamed.ClosableDialog;

/**
 * Short-lived launcher activity: every path out of it ends in finish(), either after starting
 * another activity or after cancelling the launch.
 */
public class PreStartActivity extends ActivityController {
    /**
     * A no-argument Handler binds to the looper of whichever thread first loads this class. The
     * background task in onCreate posts all of its UI work through it, so that work runs on that
     * looper's thread.
     */
    static Handler handler = new Handler();
    private static List<String> tempPaths = null;
    /**
     * Gates the recovery-file check in onCreate. While false, hastemp stays false, and the last
     * tab's path is reopened even if a backup exists.
     */
    static boolean activateCheck = false;
    /**
     * Used by every overridePendingTransition call here. showStartPage switches it to fade_in, so
     * the document manager fades in after the splash.
     */
    private int enterAnim = R.anim.activity_enter;
    private int exitAnim = R.anim.hold;
    LaunchHelper launcher = new LaunchHelper();
    /**
     * Built by openDocument and read later by the posted runnables and OpenFileRunnable, which add
     * path extras to it and start it. It must be set before any of them runs.
     */
    private Intent startIntent = null;
    /**
     * Delay in milliseconds before waitRunnable runs. onCreate posts waitRunnable before starting
     * the background task, so that task can still remove it.
     */
    private int delayMillis = 150;
    /**
     * Cancel path for a launch that cannot open anything. It reports the cancel through
     * LaunchHelper with the parsed launch info. For widget opens it also passes the widget index
     * to Progress, or -1 when the extra is absent. It finishes 1500 ms later, not at once.
     */
    private Runnable continueRunnable = new Runnable() {
        @Override
        public final void run() {
            LaunchHelper.onCancel(PreStartActivity.this, launcher.launchInfo);
            String action = getIntent().getAction();
            if (action != null && action.equals("cn.norvavio.widget.OPEN")) {
                Progress.onWidgetOpen(getIntent().getIntExtra("widgetIndex", -1));
            }
            // Created inside run, so this Handler binds to the thread that runs continueRunnable,
            // which is the thread of the static handler that posts it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    finish();
                }
            }, 1500);
        }
    };
    /**
     * Posted 1500 ms after the splash appears, and at once when a non-widget launch names a
     * missing file.
     */
    private Runnable launchMainRunnable = new Runnable() {
        @Override
        public final void run() {
            launchDocumentManager();
        }
    };
    /**
     * Hands each path it receives to an OpenFileRunnable on the UI executor and returns false.
     * openDocument passes its own inline callback instead, which returns true.
     */
    private RoamingManager.FilterCallback fileCheckCallback = new RoamingManager.FilterCallback() {

        @Override
        public final boolean accept(String path) {
            UiExecutor.run(new OpenFileRunnable(path), false);
            return false;
        }
    };
    /**
     * Posted with delayMillis at the start of onCreate. The background task removes it again when
     * there is nothing to open. Its body only inspects the content view's child count.
     */
    Runnable waitRunnable = new Runnable() {
        @Override
        public final void run() {
            ViewGroup vp = (ViewGroup) findViewById(android.R.id.content);
            if (vp.getChildCount() > 0) {

            }
        }
    };

    /**
     * Reuses the launching intent, keeping its action, data and extras, but retargets it to the
     * document manager. setFlags replaces every existing flag with NEW_TASK. The current enterAnim
     * is applied, so after a splash this is the fade.
     */
    final void launchDocumentManager() {
        final Intent intent = getIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(PreStartActivity.this, StartDocumentManagerActivity.class);
        startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
        setDisplayShowCustomEnabled(false);
        finish();
    }

    /**
     * Finds a start image for one slot. The hd variant is chosen when the app channel equals the
     * listed code or the screen is large; the background slot has no hd variant. Lookup order:
     * cached file under the image channel, cached default, asset under the image channel, asset
     * default. Example: image channel "x", content slot, not hd: cachePath +
     * "start/x/start_logo.png", then cachePath + "start/default/start_logo.png", then the two
     * assets. Returns null for an unknown slot or when nothing is found.
     */
    private BitmapDrawable loadStartImage(StartViewType viewType) {
        BitmapDrawable drawable = null;
        String imgTmpl = null;
        boolean hd = "cn00294".equals(
                OfficeApp.getInstance().getChannel())
                || DisplayUtil.isLargeScreen((this));
        if (viewType == StartViewType.startView_content) {
            imgTmpl = hd ? "start/%s/start_logo_hd.png" : "start/%s/start_logo.png";
        } else if (viewType == StartViewType.startView_tip) {
            imgTmpl = hd ? "start/%s/start_tip_hd.png" : "start/%s/start_tip.png";
        } else if (viewType == StartViewType.startView_bg) {
            imgTmpl = "start/%s/start_bg.png";
        }
        if (imgTmpl == null) {
            return null;
        }

        // The image channel from AppConfig, not the app channel used for the hd test above.
        String channel = AppConfig.imageChannel;
        String fname = PathUtil.format(imgTmpl, channel);
        String filePath = OfficeApp.getInstance().cachePath + fname;
        // Falls back to the default folder in the cache before trying assets.
        if (!FileUtil.isFileExist(filePath)) {
            fname = PathUtil.format(imgTmpl, "default");
            filePath = OfficeApp.getInstance().cachePath + fname;
        }
        if (FileUtil.isFileExist(filePath)) {
            drawable = new BitmapDrawable(BitmapUtil.decodeFile(filePath));
        } else {
            // fname may already name the default folder from the cache fallback, so the channel
            // name is restored before the assets are searched.
            fname = PathUtil.format(imgTmpl, channel);
            InputStream ins = AssetUtil.open(this, fname);
            if (ins == null) {
                fname = PathUtil.format(imgTmpl, "default");
                ins = AssetUtil.open(this, fname);
            }
            if (ins != null) {
                // 先把资源图片复制到缓存目录
                filePath = OfficeApp.getInstance().cachePath + fname;
                FileUtil.mkdirs(PathUtil.getParent(filePath));
                FileUtil.copy(ins, filePath);
                // The first stream was consumed by the copy, so the asset is opened again to
                // decode the drawable. The drawable comes from the asset, not from the cached
                // file.
                ins = AssetUtil.open(this, fname);
                drawable = new BitmapDrawable(ins);
                try {
                    ins.close();
                } catch (IOException e) {
                }
            }
        }
        return drawable;
    }

    /**
     * Shows the splash and schedules the document manager. A single-image start locks portrait and
     * fills the window with the image. Otherwise the page layout is used: with a tip image, the
     * content and tip views show and the center view is hidden; without one, only the center view
     * shows the logo. A background image is applied when one is found.
     */
    private void showStartPage(BitmapDrawable drawable) {
        AppState appState = AppState.getInstance();
        if (appState.isSingleImageStart()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ImageView v = new ImageView(this);
            v.setBackgroundDrawable(drawable);
            setContentView(v);
        } else {
            setContentView(R.layout.documents_start_page);
            View bg = findViewById(R.id.start_image_bg);
            ImageView center = (ImageView) findViewById(R.id.start_image_content_center);
            ImageView content = (ImageView) findViewById(R.id.start_image_content);
            ImageView tip = (ImageView) findViewById(R.id.start_image_tip);
            BitmapDrawable tipDrawable = loadStartImage(StartViewType.startView_tip);
            if (tipDrawable != null) {
                // Example: screen height 1000 gives h = 400. A 300x200 logo gives w = 600. A
                // 150x50 tip then gets w = 600*150/300 = 300 and h = 300*50/150 = 100. The tip
                // keeps its width ratio to the logo and its own aspect ratio.
                if (AppState.needScaleStartImage()) {
                    findViewById(R.id.start_image_content_tip).setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams p = content.getLayoutParams();
                    int h = (int) (DisplayUtil.getScreenHeight(this) * 0.4f);
                    int w = (int) (h * drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight());
                    p.width = w;
                    p.height = h;
                    content.setLayoutParams(p);
                    ViewGroup.LayoutParams p1 = tip.getLayoutParams();
                    w = (int) (w * tipDrawable.getIntrinsicWidth() / (float) drawable.getIntrinsicWidth());
                    h = (int) (w * tipDrawable.getIntrinsicHeight() / (float) tipDrawable.getIntrinsicWidth());
                    p1.width = w;
                    p1.height = h;
                    tip.setLayoutParams(p1);
                } else {
                    findViewById(R.id.start_image_content_tip).setVisibility(View.VISIBLE);
                }
                content.setBackgroundDrawable(drawable);
                tip.setBackgroundDrawable(tipDrawable);
                center.setVisibility(View.GONE);
            } else {
                center.setBackgroundDrawable(drawable);
            }
            BitmapDrawable bgDrawable = loadStartImage(StartViewType.startView_bg);
            if (bgDrawable != null) {
                bg.setBackgroundDrawable(bgDrawable);
            }
        }

        // Set before the delayed launch so launchDocumentManager uses the fade instead of
        // activity_enter.
        enterAnim = R.anim.fade_in;
        handler.postDelayed(launchMainRunnable, 1500);
    }

    /**
     * Blocking network check; VersionCheckTask calls it off the main thread. It posts version,
     * channel, package channel, client id and package name to the check URL. The last check time
     * is stored for any non-empty "code", but true is returned only when that code is exactly
     * "Ok". An IOException, JSON that does not parse, or JSON without "code" ends in false.
     */
    public static boolean checkOnlineStatus(final Context context) {
        boolean flag = true;
        final String version = context.getString(R.string.app_version);
        final String cn = OfficeApp.getInstance().getChannel();
        final String pc = OfficeApp.getInstance().getPackageChannel();
        try {
            final String query = PathUtil.format("v=%s&c=%s&pc=%s&i=%s&p=%s&retType=json", version, cn, pc, AppConfig.clientId,
                    context.getPackageName());
            final String response = HttpUtil.post(AppConfig.checkUrl, query, null);
            try {
                String code = new JSONObject(response).getString("code");
                if (code != null && code.length() > 0) {
                    OfficeApp.getInstance().getSettings().setLastCheckTime(new Date().getTime());
                }
                if ("Ok".equals(code)) {
                    return flag;
                }
            } catch (JSONException jsonexception) {
            }
        } catch (IOException ex) {
        }
        flag = false;

        return flag;
    }

    /**
     * Returns the NEWDOCUMENT extra, or null when the intent has no extras or lacks the key.
     */
    protected final String getNewDocumentExtra() {
        String s = null;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            s = bundle.getString("NEWDOCUMENT");
        }
        return s;
    }

    /**
     * Reads the pending path that launcher.parseIntent put into the launch info. openDocument
     * passes the negation of this result to IntentFactory.openFileIntent.
     */
    protected boolean hasPendingPath() {
        final String s = launcher.launchInfo.pendingPath;
        return s != null && s.length() > 0;
    }

    /**
     * 打开一个文件
     *
     * @param newDocument 需要打开的没有命名过的新文件
     * @param filePath    当前打开的文档路径
     */
    protected final void openDocument(final String newDocument, final String filePath) {
        // A new-document name wins. filePath is then not checked for existence, though the roaming
        // check below still receives it.
        if (newDocument != null) {
            startIntent = IntentFactory.newDocumentIntent(this, newDocument);
        } else {
            boolean exist = FileUtil.exists(filePath);
            final String action = getIntent().getAction();
            // Widget opens also require a supported file type and fall back to the cancel path.
            // Other launches only require the file to exist and fall back to the document manager.
            if (action != null && action.equals("cn.norvavio.widget.OPEN")) {
                // 需要检查文件是否存在
                if (!exist || !(OfficeApp.getInstance().isSupportedFile(filePath))) {
                    ToastHelper.show((!exist) ? getText(R.string.public_fileNotExist) : getText(R.string.documentmanager_nosupport), Toast.LENGTH_SHORT);
                    handler.post(continueRunnable);
                    return;
                }
            } else {
                if (!exist) {
                    // 不是widget打开，
                    ToastHelper.show(getText(R.string.public_fileNotExist), Toast.LENGTH_SHORT);
                    handler.post(launchMainRunnable);
                    return;
                }
            }
            // widget或者是外部导入的打开文件
            startIntent = IntentFactory.openFileIntent(this, filePath, null,
                    false, getIntent().getData(), false, !hasPendingPath());
        }

        final Intent intent = startIntent;
        // A null intent from either factory call leads to the cancel path.
        if (intent != null) {
            ChannelReporter.report(
                    getApplicationContext(), OfficeApp.getInstance().getChannel());
            // The version check runs as a background task and does not delay the launch.
            if (OfficeApp.getInstance().shouldCheckOnline()) {
                new VersionCheckTask().start(new Void[0]);
            }
            // Requires startIntent to have an explicit component; the class name chooses the
            // multidex guard below.
            final String className = intent.getComponent().getClassName();
            // With a multidex error recorded, the PDF, spreadsheet and presentation activities are
            // not started. An error dialog is shown instead, and dismissing it, by its button or
            // by cancel, finishes this activity.
            if ((StartPDFActivity.class.getName().equals(className)
                    || StartSpreadsheetActivity.class.getName().equals(className)
                    || StartPresentationActivity.class.getName().equals(className)
            )
                    && OfficeApp.hasMultidexError()) {
                // 兼容性问题;multidex的bug
                handler.post(new Runnable() {
                    @Override
                    public final void run() {

                        String text = getString(R.string.public_multidex_error, getString(R.string.public_app_name));
                        AlertDialogBuilder builder = new AlertDialogBuilder(PreStartActivity.this, AlertDialogBuilder.PickerStyle.error);

                        builder.setTitleById(R.string.public_error)
                                .setMessage(text)
                                .setNeutralButton(R.string.public_close,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                dialog.cancel();
                                            }
                                        });

                        builder.setCancelable(true);
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public final void onDismiss(
                                    final DialogInterface dialog) {
                                finish();
                            }

                        });
                        builder.show();

                    }
                });
            } else {
                // When roaming has not handled this launch and the path qualifies, the document is
                // fetched first. The callback then hands the resulting local path to the UI
                // thread. Otherwise the intent is started unchanged on the handler.
                launcher.prepareIntent(intent);
                if (!launcher.launchInfo.isRoamingHandled() && RoamingManager.isAvailableFor(this, filePath)) {
                    RoamingManager.fetchDocumentChecked(this, filePath, false, new RoamingManager.FilterCallback() {
                        @Override
                        public final boolean accept(final String s1) {
                            UiExecutor.run(new Runnable() {

                                @Override
                                public final void run() {
                                    // An empty fetched path only shows a toast; the activity is
                                    // not finished here.
                                    if (TextUtils.isEmpty(s1)) {
                                        ToastHelper.show(getText(R.string.documentmanager_fileNotExist), Toast.LENGTH_SHORT);
                                    } else {
                                        TabRecord.DocType type = OfficeApp.getInstance().getDocType(s1);
                                        // Only spreadsheet (ET) documents also get the ActionValue
                                        // extra; every type gets the attachment flag and both path
                                        // extras.
                                        if (TabRecord.DocType.ET == type) {
                                            startIntent.putExtra("cn.norvavio.moffice.spreadsheet.ActionValue", s1);
                                        }
                                        startIntent.putExtra("FLAG_ATTACHMENT", false);
                                        startIntent.putExtra("FILEPATH", s1);
                                        startIntent.putExtra("OpenFile", s1);
                                        startActivity(startIntent);
                                        overridePendingTransition(enterAnim, exitAnim);
                                        setDisplayShowCustomEnabled(false);
                                        finish();
                                    }

                                }
                            }, false);
                            return true;
                        }
                    });
                } else {

                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            startActivity(startIntent);
                            overridePendingTransition(enterAnim, exitAnim);
                            setDisplayShowCustomEnabled(false);
                            finish();
                        }
                    });
                }
            }
        } else {
            handler.post(continueRunnable);
        }
    }

    /**
     * Starts the launch decision. A start error shows a dialog whose button finishes the activity,
     * but the launch below proceeds anyway.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        if (AppState.getInstance().hasStartError()) {

            // error
            DialogFactory.showErrorDialog((this), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    finish();
                }
            });
        }
        OfficeApp.getInstance();
        OfficeApp.preload();
        // Runs on the background executor: it resolves pendingFile and newDocument, then posts the
        // UI steps through the handler or the start dialog.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                final String pendingFile;
                // With path recording enabled or forced, the last path is computed and handed to
                // LastPathRecorder, even when the launch itself will open nothing. The same
                // resolution is repeated below for pendingFile.
                if (AppState.getInstance().isRecordPathEnabled()
                        || AppState.getInstance().isRecordPathForced()) {

                    // An explicit pending open path takes priority; only when it is null is the
                    // last tab record consulted.
                    String tmpPath = OfficeApp.getInstance().getPendingOpenPath(PreStartActivity.this);
                    if (tmpPath == null) {
                        TabRecord tabRecord = OfficeApp.getInstance().getLastTabRecord();
                        if (tabRecord == null) {
                            tmpPath = null;
                        } else {
                            TabRecord.Status status = tabRecord.status;
                            // 上次未正常关闭的文档若留有恢复文件，则不再自动打开
                            boolean hastemp = false;
                            if (activateCheck) {
                                // Only a tab left ACTIVATE whose recorded process is no longer
                                // alive is checked for recovery files. ET uses
                                // SpreadsheetRecovery.findBackup. WRITER looks for tempPath + "."
                                // + hash + ".~tmp". PPT looks in presentation/io under the data
                                // path, with every "/" removed from the path: "/sdcard/a/b.ppt"
                                // becomes "sdcardab.ppt". Both file checks run only when the
                                // document itself exists.
                                if (TabRecord.Status.ACTIVATE == status && !ProcessUtil.isAlive(tabRecord.getPid())) {
                                    String p = tabRecord.filePath;
                                    if (tabRecord.docType == TabRecord.DocType.ET) {
                                        hastemp = SpreadsheetRecovery.findBackup(p) == null ? false : true;
                                    } else if (tabRecord.docType == TabRecord.DocType.WRITER) {
                                        hastemp = false;
                                        if (new File(p).exists()) {
                                            String tmpPath1 = OfficeApp.getInstance().tempPath + String.format(".%s.~tmp", HashUtil.hash(p));
                                            hastemp = new File(tmpPath1).exists();
                                        }
                                    } else if (tabRecord.docType == TabRecord.DocType.PPT) {
                                        hastemp = false;
                                        if (new File(p).exists()) {
                                            String tmpPath1 = OfficeApp.getInstance().getDataPath() + "presentation/io/" + p.replace("/", "");
                                            hastemp = new File(tmpPath1).exists();
                                        }
                                    }
                                }
                            }

                            // "DocumentManager" marks that the last tab was the document manager,
                            // not a file, so nothing is reopened.
                            if ("DocumentManager".equals(tabRecord.filePath)
                                    || hastemp) {
                                tmpPath = null;
                            } else {
                                tmpPath = tabRecord.filePath;
                            }
                        }
                    }
                    LastPathRecorder.record(tmpPath);
                }
                // Fills launcher.launchInfo, which hasPendingPath, prepareIntent and the cancel
                // paths read later.
                launcher.parseIntent(getIntent());
                // A new-file widget action never reopens a previous document; only the NEWDOCUMENT
                // extra can drive the open.
                if ("cn.norvavio.widget.NEWFILE".equals(getIntent().getAction())) {
                    pendingFile = null;
                } else {
                    String tmpPath = OfficeApp.getInstance().getPendingOpenPath(PreStartActivity.this);
                    if (tmpPath == null) {
                        TabRecord tabRecord = OfficeApp.getInstance().getLastTabRecord();
                        if (tabRecord == null) {
                            tmpPath = null;
                        } else {
                            TabRecord.Status status = tabRecord.status;
                            boolean hastemp = false;
                            if (activateCheck) {
                                if (TabRecord.Status.ACTIVATE == status && !ProcessUtil.isAlive(tabRecord.getPid())) {
                                    String p = tabRecord.filePath;
                                    if (tabRecord.docType == TabRecord.DocType.ET) {
                                        hastemp = SpreadsheetRecovery.findBackup(p) == null ? false : true;
                                    } else if (tabRecord.docType == TabRecord.DocType.WRITER) {
                                        hastemp = false;
                                        if (new File(p).exists()) {
                                            String tmpPath1 = OfficeApp.getInstance().tempPath + String.format(".%s.~tmp", HashUtil.hash(p));
                                            hastemp = new File(tmpPath1).exists();
                                        }
                                    } else if (tabRecord.docType == TabRecord.DocType.PPT) {
                                        hastemp = false;
                                        if (new File(p).exists()) {
                                            String tmpPath1 = OfficeApp.getInstance().getDataPath() + "presentation/io/" + p.replace("/", "");
                                            hastemp = new File(tmpPath1).exists();
                                        }
                                    }
                                }
                            }

                            if ("DocumentManager".equals(tabRecord.filePath)
                                    || hastemp) {
                                tmpPath = null;
                            } else {
                                tmpPath = tabRecord.filePath;
                            }
                        }
                    }
                    pendingFile = tmpPath;
                }
                String action = getIntent().getAction();
                if ("cn.norvavio.widget.MAIN".equals(action)) {
                    OfficeApp.getInstance().trackEvent("widget_to_program");
                } else if ("cn.norvavio.widget.NEWFILE".equals(action)) {
                    OfficeApp.getInstance().trackEvent("widget_new_document");
                } else if ("cn.norvavio.widget.OPEN".equals(action)) {
                    OfficeApp.getInstance().trackEvent("app_openfrom_widget");
                }

                final String newDocument = getNewDocumentExtra();

                // Nothing to open: the pending waitRunnable is cancelled and the splash choice
                // runs on the handler. alwaysShowStartImage overrides the settings flag. A missing
                // image under the settings flag clears that flag in the settings object before the
                // document manager starts.
                if (null == newDocument && null == pendingFile) {

                    handler.removeCallbacks(waitRunnable);
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {

                            if (AppState.getInstance().alwaysShowStartImage()) {
                                BitmapDrawable drawable = loadStartImage(StartViewType.startView_content);
                                if (drawable != null) {
                                    showStartPage(drawable);
                                } else {
                                    launchDocumentManager();
                                }
                            } else if (OfficeApp.getInstance().getSettings().startPage.showImage) {
                                BitmapDrawable drawable = loadStartImage(StartViewType.startView_content);
                                if (drawable != null) {
                                    showStartPage(drawable);
                                } else {
                                    OfficeApp.getInstance().getSettings().startPage.showImage = false;
                                    launchDocumentManager();
                                }
                            } else {
                                launchDocumentManager();
                            }

                        }
                    });
                } else {

                    // The start dialog gates the open. On close, a confirmed or allowed state
                    // records the path and opens it. Otherwise the same cancel steps as
                    // continueRunnable run.
                    if (OfficeApp.getInstance().shouldShowStartDialog(PreStartActivity.this)) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                OfficeApp.getInstance().getStartDialog(PreStartActivity.this).show(new ClosableDialog.OnCloseListener() {

                                    @Override
                                    public void onClose() {

                                        if (OfficeApp.getInstance().isConfirmed() || OfficeApp.getInstance().isAllowed()) {
                                            // The path is recorded only after consent here;
                                            // without the dialog, openDocument runs directly and
                                            // recordOpenPath is not called.
                                            OfficeApp.getInstance().recordOpenPath(pendingFile);
                                            openDocument(newDocument, pendingFile);
                                        } else {
                                            LaunchHelper.onCancel(PreStartActivity.this, launcher.launchInfo);
                                            String action = getIntent().getAction();
                                            if (action != null && action.equals("cn.norvavio.widget.OPEN")) {
                                                Progress.onWidgetOpen(getIntent().getIntExtra("widgetIndex", -1));
                                            }
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    finish();
                                                }
                                            }, 1500);
                                        }

                                    }
                                });
                            }
                        });
                    } else {
                        openDocument(newDocument, pendingFile);
                    }
                }
            }
        };
        // Posted before the background task starts, so removeCallbacks in the task can always find
        // it.
        handler.postDelayed(waitRunnable, delayMillis);
        BackgroundExecutor.execute(r);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Any stop finishes the activity: once the next activity covers it or the user leaves, it is
     * not shown again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    /**
     * The three image slots loadStartImage knows: logo, tip and background.
     */
    public enum StartViewType {
        startView_content, startView_tip, startView_bg
    }

    /**
     * Starts startIntent for a path passed to fileCheckCallback, with the same extras and checks
     * as the inline roaming callback. It relies on startIntent already being set.
     */
    final class OpenFileRunnable implements Runnable {
        String filePath = null;

        OpenFileRunnable(String path) {
            filePath = path;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(filePath)) {
                ToastHelper.show(getText(R.string.documentmanager_fileNotExist), Toast.LENGTH_SHORT);
            } else {
                TabRecord.DocType type = OfficeApp.getInstance().getDocType(filePath);
                if (TabRecord.DocType.ET == type) {
                    startIntent.putExtra("cn.norvavio.moffice.spreadsheet.ActionValue", filePath);
                }
                startIntent.putExtra("FLAG_ATTACHMENT", false);
                startIntent.putExtra("FILEPATH", filePath);
                startIntent.putExtra("OpenFile", filePath);
                startActivity(startIntent);
                overridePendingTransition(enterAnim, exitAnim);
                setDisplayShowCustomEnabled(false);
                finish();
            }
        }
    }

    /**
     * On API levels at or above HONEYCOMB it turns off custom display on the action bar when one
     * exists. Any exception is logged, not rethrown.
     */
    @SuppressLint("NewApi")
    private void setDisplayShowCustomEnabled(boolean b) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                ActionBar bar = getActionBar();
                if (bar != null) {
                    bar.setDisplayShowCustomEnabled(false);
                }
            } catch (Exception e) {
                Log.e(PreStartActivity.class.getName(), e.getMessage());
            }
        }
    }

    /**
     * Runs checkOnlineStatus off the main thread and discards the result. Its only lasting effect
     * is the last-check-time update inside that method.
     */
    final class VersionCheckTask extends AsyncTask {
        @Override
        protected final Object doInBackground(final Object... params) {
            checkOnlineStatus(PreStartActivity.this);
            return null;
        }

    }
}
