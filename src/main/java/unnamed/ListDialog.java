/*
 * Lists the names of plain files in the workbook's folder, or in the app's files directory when no
 * workbook path is set. It sorts them and shows them as an AlertDialog list, and a tap passes the
 * chosen name to the callback.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.norvavio.moffice.common.beans.ActivityController;

/** Lists the files beside the open workbook; a pick hands the file's name to the callback. */
public final class ListDialog {
    public interface ListDialogCallback {
        void onHistoryVisibilityChanged(boolean visible);

        void onFileSelected(String name);
    }

    private final ActivityController activity;
    private final ListDialogCallback callback;

    public ListDialog(ActivityController activity, DialogStyle style, ListDialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        final List<String> names = new ArrayList<>();
        // getAbsoluteFile gives a relative path a parent to take, but getParentFile can still
        // return null, which the next line allows for.
        File folder = SpreadsheetConfig.filePath == null ? activity.getFilesDir() : new File(SpreadsheetConfig.filePath).getAbsoluteFile().getParentFile();
        // listFiles returns null for a folder that can't be read, which leaves the list empty.
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names);
        new AlertDialog.Builder(activity)
                .setTitle(cn.norvavio.moffice.R.string.et_hyperlink_type_file)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The array shown was built from names in the same order, so
                        // names.get(which) is the tapped file.
                        callback.onFileSelected(names.get(which));
                    }
                })
                .show();
    }
}
