package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** Work done once a presentation has opened: the program's folders are made. */
public final class StartupTasks {
    public static void run() {
        OfficeApp.preload();
    }
}
