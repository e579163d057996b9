package unnamed;

import cn.norvavio.moffice.OfficeApp;

import java.io.File;

public final class SpreadsheetRecovery {
    /** The spreadsheet's recovery file, or null when it left none. */
    public static String findBackup(String path) {
        File backup = new File(OfficeApp.getInstance().getDataPath() + "spreadsheet/backup/" + HashUtil.hash(path));
        return backup.exists() ? backup.getPath() : null;
    }
}
