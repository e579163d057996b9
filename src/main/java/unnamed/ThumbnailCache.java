package unnamed;

import cn.norvavio.moffice.OfficeApp;

public final class ThumbnailCache {
    /** The document's thumbnail file; large asks for the full-size shot, which is the same file here. */
    public static String getPath(String path, boolean large) {
        return OfficeApp.getDocShotPath(path);
    }
}
