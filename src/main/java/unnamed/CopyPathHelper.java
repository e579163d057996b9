package unnamed;

import java.io.File;

/** Writes a copy of a document beside it, under a name no file has yet. */
public final class CopyPathHelper {
    /**
     * "a.xlsx" becomes "a(1).xlsx", "a(2).xlsx", ...; a copy from a network path keeps the original as
     * its backup. Returns the copy's path, or null when it cannot be written.
     */
    public static String buildCopyPath(String oldPath, boolean backup) {
        File old = new File(oldPath);
        String name = PathUtil.removeExtension(old.getName());
        String ext = PathUtil.getExtension(old.getName());
        ext = ext.isEmpty() ? "" : "." + ext;
        File copy;
        int n = 1;
        do {
            copy = new File(old.getParentFile(), name + "(" + n++ + ")" + ext);
        } while (copy.exists());
        if (!FileUtil.copyFile(oldPath, copy.getPath())) {
            copy.delete();
            return null;
        }
        if (backup) {
            FileUtil.copyFile(oldPath, cn.norvavio.moffice.OfficeApp.getBackupPath(copy.getPath()));
        }
        return copy.getPath();
    }
}
