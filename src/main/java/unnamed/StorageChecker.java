/*
 * Checks the free space in a file's folder and shows storage errors as a long toast.
 */
package unnamed;

import android.widget.Toast;

import java.io.File;

import cn.norvavio.moffice.OfficeApp;

public final class StorageChecker {
    /** Whether the file's folder has room for bytes more. */
    public static boolean hasSpace(String path, long bytes) {
        // Making the path absolute gives a bare file name a parent; a root path still gives null,
        // which counts as no room.
        File dir = new File(path).getAbsoluteFile().getParentFile();
        return dir != null && dir.getUsableSpace() > bytes;
    }

    public static void showStorageError(int resId) {
        ToastHelper.show(OfficeApp.getInstance().getText(resId), Toast.LENGTH_LONG);
    }
}
