/*
 * Handles the roaming open, save and close broadcasts and turns each into delayed work against the
 * shared RoamingService and DocRecordStore. Every broadcast first passes common guards: the
 * service must be running, extras must exist, and the FILEPATH extra must name a non-empty path
 * that is neither temporary nor hidden. Save and close refuse over-size roaming files with a
 * toast; otherwise they upload a temporary copy of a recorded file, and close does so only when
 * the content key has changed. Open fetches files that exist remotely. Otherwise it asks the
 * service whether a recorded file is uploadable and editable, and if the file is the current tab
 * it opens the upload confirmation screen.
 */
package cn.norvavio.moffice.documentmanager.roaming.service.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.roaming.service.WPSQingService;
import cn.norvavio.util.JSONUtil;

import java.io.File;

import unnamed.DocRecord;
import unnamed.DocRecordStore;
import unnamed.FileKeyUtil;
import unnamed.RoamingConfig;
import unnamed.RoamingFileUtil;
import unnamed.RoamingManager;
import unnamed.RoamingService;
import unnamed.StatusCallbackAdapter;
import unnamed.StringFormatter;
import unnamed.TabRecord;
import unnamed.ThreadUtil;
import unnamed.ToastHelper;
import unnamed.UiExecutor;

public class WPSQingServiceBroadcastReceiver extends BroadcastReceiver {
    final static String TAG = null;

    WPSQingService service;
    DocRecordStore docStore;
    RoamingService roamingService;

    /**
     * Keeps the owning service, used for strings and context, and the RoamingService that every
     * upload and check goes through. The record store is fetched once here, and that reference is
     * used for every later broadcast.
     */
    public WPSQingServiceBroadcastReceiver(WPSQingService service, RoamingService roamingService) {
        this.service = service;
        this.roamingService = roamingService;
        docStore = DocRecordStore.getInstance();
    }

    // 打开上传确认界面
    private static void startUpdateActivity(Context context, String filePath, String fileId) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a non-activity
        // context, and Android rejects such a start without it. The activity is addressed by class
        // name, and the record id travels under the fileId extra key.
        Intent intent = new Intent();
        intent.setClassName(context.getApplicationContext(), "cn.norvavio.moffice.common.qing.update.UpdateActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("flag", 1);
        intent.putExtra("FILEPATH", filePath);
        intent.putExtra("cn.norvavio.moffice.qing.roamingdoc.key.fileId", fileId);
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing at all is done while the service is not running, not even the guards below.
        if (!roamingService.isRunning()) {
            return;
        }
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // Broadcasts with no path, or with a temporary or hidden file, are dropped before any
        // action is matched.
        final String filePath = bundle.getString("FILEPATH");
        if (TextUtils.isEmpty(filePath) || RoamingFileUtil.isTempFile(filePath)
                || RoamingFileUtil.isHiddenFile(filePath)) {
            return;
        }

        // The constant is on the left of equals, so a broadcast with no action matches none of the
        // branches and does nothing.
        if ("cn.norvavio.moffice.qing.roamingdoc.file.save".equals(action)) {
            // A roaming file whose current length is over the size limit is not uploaded. Instead
            // a short toast is shown on the UI thread, with the default cache limit formatted as a
            // size. Files that are not roaming files skip this check.
            if (RoamingFileUtil.isRoamingFile(filePath)
                    && RoamingFileUtil.isOverSizeLimit(new File(filePath).length())) {
                UiExecutor.run(new Runnable() {

                    @Override
                    public void run() {
                        ToastHelper.show(String.format(
                                service.getString(R.string.documentmanager_qing_upload_file_size_limit),
                                StringFormatter.formatSize(RoamingConfig.defaultCacheLimit)),
                                Toast.LENGTH_SHORT);
                    }
                }, false);
                return;
            }

            // The save task runs 3000 ms after the broadcast. The record lookup, the temporary
            // copy and the upload all happen inside the delayed task, so they see the file as it
            // is at that time.
            final long delay = 3000L;
            ThreadUtil.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Files without a stored record are left alone. For a recorded file, a
                    // temporary copy is uploaded under the record's id, with the file name and
                    // true as the arguments before the callback.
                    final DocRecord docRecord = docStore.getRecord(filePath);
                    if (docRecord != null) {
                        final String id = docRecord.id;
                        final String fileName = OfficeApp.getFileName(filePath);
                        final String tempFile = RoamingManager.copyToTempFile(filePath, null);
                        roamingService.uploadDocument(id, tempFile, fileName,
                                true, new StatusCallbackAdapter() {

                                    @Override
                                    public void onError(Bundle data) throws RemoteException {
                                        // The result code starts at -1 and stays there when data
                                        // is null, or when key_result is missing or not an
                                        // integer, because parseInt throws NumberFormatException
                                        // in both cases. Only -17, -18 and -19 show the long
                                        // failure toast: for example "-18" parses to -18 and shows
                                        // it, while "-5" or a missing value shows nothing.
                                        int result = -1;
                                        if (data != null) {
                                            String value = data.getString("key_result");
                                            try {
                                                result = Integer.parseInt(value);
                                            } catch (NumberFormatException e) {
                                            }
                                        }
                                        // 这些错误码提示上传失败
                                        switch (result) {
                                            case -19:
                                            case -18:
                                            case -17:
                                                ToastHelper.showRes(R.string.documentmanager_qing_roamingdoc_upload_failed, Toast.LENGTH_LONG);
                                                break;
                                        }
                                    }
                                });
                    }
                }
            }, delay);
        } else if ("cn.norvavio.moffice.qing.roamingdoc.file.close".equals(action)) {
            // Same size guard as on save: an over-size roaming file gets the toast and no upload.
            if (RoamingFileUtil.isRoamingFile(filePath)
                    && RoamingFileUtil.isOverSizeLimit(new File(filePath).length())) {
                UiExecutor.run(new Runnable() {

                    @Override
                    public void run() {
                        ToastHelper.show(String.format(
                                service.getString(R.string.documentmanager_qing_upload_file_size_limit),
                                StringFormatter.formatSize(RoamingConfig.defaultCacheLimit)),
                                Toast.LENGTH_SHORT);
                    }
                }, false);
                return;
            }
            // The close task runs after only 10 ms.
            ThreadUtil.postDelayed(new Runnable() {

                @Override
                public void run() {
                    DocRecord docRecord = docStore.getRecord(filePath);
                    // The key is computed from the file as it is now. When the record's contentKey
                    // already equals it, no upload happens, so closing a file whose key is
                    // unchanged sends nothing.
                    String localId = FileKeyUtil.getKey(filePath);
                    if (docRecord != null && !docRecord.contentKey.equals(localId)) {
                        final String id = docRecord.id;
                        final String fileName = OfficeApp.getFileName(filePath);
                        final String tempFile = RoamingManager.copyToTempFile(filePath, null);
                        roamingService.uploadDocument(id, tempFile, fileName,
                                true, new StatusCallbackAdapter() {

                                    @Override
                                    public void onError(Bundle data) throws RemoteException {
                                        // Error handling matches the save path: codes -17 to -19
                                        // show the toast, and anything else, including unparseable
                                        // data, is silent.
                                        int result = -1;
                                        if (data != null) {
                                            String value = data.getString("key_result");
                                            try {
                                                result = Integer.parseInt(value);
                                            } catch (NumberFormatException e) {
                                            }
                                        }
                                        // 这些错误码提示上传失败
                                        switch (result) {
                                            case -19:
                                            case -18:
                                            case -17:
                                                ToastHelper.showRes(R.string.documentmanager_qing_roamingdoc_upload_failed, Toast.LENGTH_LONG);
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onStateChanged(int state)
                                            throws RemoteException {
                                        // On state 4, a new DocRecord carrying only the id is
                                        // saved, but only when no tab is current or the current
                                        // tab holds a different file. While this file is still the
                                        // current tab, nothing is saved.
                                        if (4 == state) {
                                            TabRecord tRecord = OfficeApp.getInstance().getCurrentTabRecord();
                                            if (null == tRecord || !tRecord.filePath.equals(filePath)) {
                                                DocRecord record = new DocRecord();
                                                record.id = id;
                                                docStore.saveRecord(record);
                                            }
                                        }
                                    }
                                });
                    }
                }
            }, 10L);
        } else if ("cn.norvavio.moffice.qing.roamingdoc.file.open".equals(action)) {
            // On open, the size check applies to every file, not only roaming ones, and an
            // over-size file is skipped without a toast.
            if (RoamingFileUtil.isOverSizeLimit(new File(filePath).length())) {
                return;
            }

            // The work starts 1000 ms after the open broadcast. Any exception inside the task is
            // caught and discarded, so a failing lookup or service call simply ends it.
            ThreadUtil.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Files that exist remotely are fetched with a callback that ignores the
                        // result. Only files with no remote copy go through the record checks
                        // below.
                        if (RoamingFileUtil.existsRemote(filePath)) {
                            RoamingManager.fetchDocument(service, filePath,
                                    new RoamingManager.ResultCallback() {

                                        @Override
                                        public void onResult(Object result) {
                                        }
                                    });
                        } else {
                            // Nothing more happens when the path has no record id.
                            final String recordId = docStore.findRecordId(filePath);
                            if (!TextUtils.isEmpty(recordId)) {
                                // A logged-in user's record must pass checkUploadable before
                                // checkEditable is asked. When logged out, only checkEditable is
                                // asked.
                                if (RoamingService.isLoggedIn()) {
                                    roamingService.checkUploadable(recordId,
                                            new StatusCallbackAdapter() {
                                                // Starts true and changes only on an ok status,
                                                // where it becomes Boolean.TRUE.equals of the parsed
                                                // key_result. So JSON false, or a null or absent
                                                // value, sets it to false. If no ok status arrives,
                                                // onSuccess still reads true.
                                                boolean result = true;

                                                @Override
                                                public void onStatus(Bundle data)
                                                        throws RemoteException {
                                                    if ("key_status_ok".equals(data
                                                            .getString("key_status_code"))) {
                                                        String json = data.getString("key_result");
                                                        result = Boolean.TRUE.equals(JSONUtil.getGson().fromJson(json, Boolean.class));
                                                    }
                                                }

                                                // Errors are ignored here; the editable check is
                                                // started only from onSuccess.
                                                @Override
                                                public void onError(Bundle data) throws RemoteException {
                                                }

                                                @Override
                                                public void onSuccess() throws RemoteException {
                                                    if (result) {
                                                        roamingService
                                                                .checkEditable(
                                                                        recordId,
                                                                        new StatusCallbackAdapter() {
                                                                            @Override
                                                                            public void onStatus(Bundle data)
                                                                                    throws RemoteException {
                                                                                if ("key_status_ok"
                                                                                        .equals(data.getString("key_status_code"))) {
                                                                                    String json = data.getString("key_result");
                                                                                    // Gson returns null for null JSON, so a missing
                                                                                    // key_result counts as not editable. The
                                                                                    // confirmation screen opens only for an editable
                                                                                    // record whose file is the current tab.
                                                                                    Boolean editable = JSONUtil.getGson().fromJson(json, Boolean.class);

                                                                                    if (editable != null && editable) {
                                                                                        TabRecord tRecord = OfficeApp.getInstance().getCurrentTabRecord();
                                                                                        if (null != tRecord && tRecord.filePath.equals(filePath)) {
                                                                                            startUpdateActivity(service.getApplicationContext(), filePath, recordId);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        });
                                                    }
                                                }
                                            });
                                } else {
                                    // Logged-out branch: the same editable check and current-tab
                                    // condition as above, without the uploadable step.
                                    roamingService.checkEditable(recordId,
                                            new StatusCallbackAdapter() {
                                                @Override
                                                public void onStatus(Bundle data)
                                                        throws RemoteException {
                                                    if ("key_status_ok"
                                                            .equals(data.getString("key_status_code"))) {
                                                        String json = data.getString("key_result");
                                                        Boolean editable = JSONUtil.getGson().fromJson(json, Boolean.class);

                                                        if (editable != null && editable) {
                                                            TabRecord tRecord = OfficeApp.getInstance().getCurrentTabRecord();
                                                            if (null != tRecord
                                                                    && tRecord.filePath.equals(filePath)) {
                                                                startUpdateActivity(service.getApplicationContext(), filePath, recordId);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, 1000L);
        }
    }
}
