/*
 * Opens a document: checks that the file exists, asks IntentFactory for an intent that opens it,
 * records it among recent files and starts that activity, or shows a toast and stops when the file
 * is missing or unsupported.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;

import java.io.File;

/** Opens a document in its screen through the launcher's routing, and records it. */
public final class FileOpener {
    public static void open(Context context, String path, boolean readOnly, String title, boolean attachment) {
        if (!FileUtil.exists(path)) {
            ToastHelper.show(context.getText(R.string.documentmanager_fileNotExist), Toast.LENGTH_SHORT);
            return;
        }
        // The last argument tells IntentFactory whether the context is something other than an
        // Activity.
        Intent intent = IntentFactory.openFileIntent(context, path, title, readOnly, Uri.fromFile(new File(path)),
                attachment, !(context instanceof Activity));
        if (intent == null) {
            ToastHelper.show(context.getText(R.string.documentmanager_nosupport), Toast.LENGTH_SHORT);
            return;
        }
        RecentFiles.opened(path);
        context.startActivity(intent);
    }
}
