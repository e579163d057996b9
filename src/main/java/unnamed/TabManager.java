package unnamed;

import cn.norvavio.moffice.OfficeApp;

import java.util.List;

/** The program's tabs: the document manager's own and one a document open in the program. */
public final class TabManager {
    private static TabRecord current;

    /** The document manager's tab. */
    public static TabRecord getCurrent() {
        if (current == null) {
            current = new TabRecord("DocumentManager", null);
            current.tag = "DocumentManager";
        }
        return current;
    }

    public static List<TabRecord> getTabs() {
        return OfficeApp.getInstance().getTabRecords();
    }
}
