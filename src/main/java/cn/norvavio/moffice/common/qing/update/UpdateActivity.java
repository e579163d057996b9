/*
 * Builds a small screen in code from the intent's path and cloud file id: a message naming the
 * file, an upload button and a cancel button. Upload hands the work to a background executor and
 * finishes the screen at once, so the upload runs after the screen is gone. The inherited service
 * takes a temporary copy of the document and uploads it under the file id, and a failure is
 * reported only through a toast.
 */
package cn.norvavio.moffice.common.qing.update;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.roaming.RoamingServiceActivity;

import unnamed.BackgroundExecutor;
import unnamed.RoamingManager;
import unnamed.StatusCallbackAdapter;
import unnamed.ToastHelper;

/** Asks whether to upload the open document (FILEPATH) to its cloud record (fileId); flag 1. */
public class UpdateActivity extends RoamingServiceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("FILEPATH");
        final String fileId = getIntent().getStringExtra("cn.norvavio.moffice.qing.roamingdoc.key.fileId");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        // The file's name fills the placeholder in the message string.
        message.setText(getString(R.string.roaming_update_message, OfficeApp.getFileName(path)));
        Button upload = new Button(this);
        upload.setText(R.string.roaming_update_upload);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            service.uploadDocument(fileId, RoamingManager.copyToTempFile(path, null),
                                    OfficeApp.getFileName(path), true, new StatusCallbackAdapter() {
                                        @Override
                                        public void onError(Bundle data) {
                                            // Only onError is overridden, so a successful upload
                                            // shows nothing.
                                            ToastHelper.showRes(R.string.documentmanager_qing_roamingdoc_upload_failed, Toast.LENGTH_LONG);
                                        }
                                    });
                        } catch (RemoteException e) {
                        }
                    }
                });
                // finish runs right after the task is queued, not after the upload ends, so the
                // task and its callback must not rely on this activity still being shown.
                finish();
            }
        });
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(message);
        layout.addView(upload);
        layout.addView(cancel);
        setContentView(layout);
    }
}
