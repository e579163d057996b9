package unnamed;

import cn.norvavio.moffice.OfficeApp;

public final class FileRecordUtil {
    /** A record is stale when its file is gone. */
    public static boolean isRecordStale(String path) {
        return !FileUtil.exists(path);
    }

    public static void clearRecord(String path) {
        FileInfoManager.getStore().records.remove(DocumentKeys.fromPath(path));
        OfficeApp.getInstance().setFileOpened(path, false);
    }
}
